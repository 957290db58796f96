/*
 * Renders one word's image on its own thread and lays the page out again from a chosen word. It
 * then places the cursor at that word or, for a line break, at the start of the next line. Finally
 * it records the modify date.
 */
package MelnoRen.Photo.View;

final class LoadPageThread extends Thread {

  private final int wordId;

  private final boolean newline;

  final ShowView view;

  LoadPageThread(ShowView view, boolean newline, int wordId) {
    super();
    this.view = view;
    this.newline = newline;
    this.wordId = wordId;
  }

  public void run() {
    if (this.newline) {
      this.view.newlineWordIds.add(this.wordId);
    }

    // 生成中文字图片
    this.view.renderWord(this.wordId);

    // Layout starts from the first word, the top-left "0,0" word, or wordId when "0,0" holds
    // the word right after it.
    if (this.view.firstWordId == this.wordId) {
      this.view.layoutFrom(this.wordId);
    } else if (this.view.positionToWordId.containsKey("0,0")) {
      // 画面左上角的字是当前字的下一个字时，从当前字开始定位
      if (this.view.positionToWordId.get("0,0") == this.view.getNextWordId(this.wordId)) {
        this.view.layoutFrom(this.wordId);
      } else {
        this.view.layoutFrom(this.view.positionToWordId.get("0,0"));
      }
    } else {
      this.view.layoutFrom(this.view.firstWordId);
    }

    // 设置游标坐标
    this.view.cursorPoint = this.view.getWordPosition(this.wordId);

    if (this.newline) {

      this.view.newlineWordIds.add(this.wordId);

      int previousWordId = this.view.getPrevWordId(this.wordId);

      // The cursor starts from the previous word unless that word is the first word or is itself a
      // line break.
      if (this.wordId != this.view.firstWordId && !this.view.isNewline(previousWordId)) {
        // 移动坐标到上一个字的位置
        this.view.cursorPoint = this.view.getWordPosition(previousWordId);
      }

      // 移动坐标到换行位置
      this.view.cursorPoint.x = 10.0F;
      // The cursor moves to the 10-pixel left margin one row lower; e.g. a previous word at (130,
      // 70) with charHeight 60 gives (10, 130).
      this.view.cursorPoint.y += this.view.charHeight;
    }

    this.view.updateModifyDate();
  }
}
