package MelnoRen.Photo.View;

final class LoadPageThread extends Thread {

  private final int pageIndex;

  private final boolean enlarge;

  final ShowView view;

  LoadPageThread(ShowView view, boolean param, int index) {
    super();
    this.view = view;
    this.enlarge = param;
    this.pageIndex = index;
  }

  public void run() {
    if (this.enlarge) {
      this.view.newlineWordIds.add(this.pageIndex);
    }

    // 生成中文字图片
    this.view.renderWord(this.pageIndex);

    // Layout starts from the first word, the top-left "0,0" word, or pageIndex when "0,0" holds
    // the word right after it.
    if (this.view.firstWordId == this.pageIndex) {
      this.view.layoutFrom(this.pageIndex);
    } else if (this.view.positionToWordId.containsKey("0,0")) {
      // 画面左上角的字是当前字的下一个字时，从当前字开始定位
      if (this.view.positionToWordId.get("0,0") == this.view.getNextWordId(this.pageIndex)) {
        this.view.layoutFrom(this.pageIndex);
      } else {
        this.view.layoutFrom(this.view.positionToWordId.get("0,0"));
      }
    } else {
      this.view.layoutFrom(this.view.firstWordId);
    }

    // 设置游标坐标
    this.view.cursorPoint = this.view.getWordPosition(this.pageIndex);

    if (this.enlarge) {

      this.view.newlineWordIds.add(this.pageIndex);

      int previousWordId = this.view.getPrevWordId(this.pageIndex);

      // Unless this is the first word or follows a newline, the cursor starts from the previous
      // word, then moves to margin 10 one row lower.
      if (this.pageIndex != this.view.firstWordId && !this.view.isNewline(previousWordId)) {
        // 移动坐标到上一个字的位置
        this.view.cursorPoint = this.view.getWordPosition(previousWordId);
      }

      // 移动坐标到换行位置
      this.view.cursorPoint.x = 10.0F;
      this.view.cursorPoint.y += this.view.charHeight;
    }

    // Runs after layout and cursor placement.
    this.view.updateModifyDate();
  }
}
