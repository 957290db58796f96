/*
 * Inserts one WriteWord row on a background thread, binding bindArgs to the four placeholders, so
 * the array must hold exactly four values in table column order.
 */
package MelnoRen.Photo.View;

import MelnoRen.Photo.data.PathConfig;

/**
 * 插入写字记录的写入线程
 */
final class InsertWordThread extends Thread {
  private final Object[] bindArgs;

  final ShowView view;
  /**
   *
   * @param showView
   * @param name
   * @param bindArgs
   */
  InsertWordThread(ShowView showView, String name, Object[] bindArgs) {
    super(name);
    this.view = showView;
    this.bindArgs = bindArgs;
  }

  @Override
  public void run() {
    PathConfig.database.execSQL(
        "Insert into WriteWord values(?, ?, ?, ?);",
        this.bindArgs);
  }
}
