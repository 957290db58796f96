package MelnoRen.Photo.View;

/**
 * 游标位置类
 */
final class CursorPosition {

  /**
   * 横坐标差量
   */
  int offsetX;

  /**
   * 纵坐标差量
   */
  int offsetY;

  /**
   * 中文字索引
   */
  int index;

  final ShowView view;

  /**
   * 构造方法（初始化）
   *
   * @param offsetX
   *            横坐标差量
   * @param offsetY
   *            纵坐标差量
   * @param index
   *            中文字索引
   */
  public CursorPosition(ShowView view, int offsetX, int offsetY, int index) {
    this.view = view;

    // These zeros are overwritten at once; the fields end up holding the given arguments.
    this.offsetX = 0;
    this.offsetY = 0;
    this.index = 0;

    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.index = index;
  }
}
