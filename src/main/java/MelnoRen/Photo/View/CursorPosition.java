package MelnoRen.Photo.View;

/**
 * 游标位置类
 */
final class CursorPosition {

  /**
   * 链中的序号
   */
  int ordinal;

  /**
   * 上一个字的ID
   */
  int prevWordId;

  /**
   * 下一个字的ID
   */
  int nextWordId;

  final ShowView view;

  /**
   * 构造方法（初始化）
   *
   * @param ordinal
   *            链中的序号
   * @param prevWordId
   *            上一个字的ID
   * @param nextWordId
   *            下一个字的ID
   */
  public CursorPosition(ShowView view, int ordinal, int prevWordId, int nextWordId) {
    this.view = view;

    // These zeros are overwritten at once; the fields end up holding the given arguments.
    this.ordinal = 0;
    this.prevWordId = 0;
    this.nextWordId = 0;

    this.ordinal = ordinal;
    this.prevWordId = prevWordId;
    this.nextWordId = nextWordId;
  }
}
