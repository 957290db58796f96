/*
 * Updates the FileInfo row for the view's fileId on a background thread, adding NextWriteWordID to
 * the given values; a failure is printed, not thrown.
 */
package MelnoRen.Photo.View;

import android.content.ContentValues;

import MelnoRen.Photo.data.PathConfig;

/**
 * 更新文件属性的线程
 */
final class UpdateFileThread extends Thread {
  private final int nextWordId;

  final ShowView view;

  private final ContentValues values;

  /**
   *
   * @param view
   * @param name
   * @param values
   * @param nextWordId
   */
  UpdateFileThread(ShowView view, String name, ContentValues values, int nextWordId) {
    super(name);
    this.view = view;
    this.values = values;
    this.nextWordId = nextWordId;
  }

  @Override
  public void run() {
    try {
      // The caller's ContentValues object itself gains this entry, since the constructor stores
      // the reference.
      values.put("NextWriteWordID", this.nextWordId);
      PathConfig.database.update(
          "FileInfo",
          values, "FileID = ?",
          new String[] {String.valueOf(view.fileId)});
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
