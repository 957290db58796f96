/*
 * Appends a string to the ShowView one character at a time, tagging each with SetupView's current
 * color, and keeps view.saving true while it runs.
 */
package MelnoRen.Photo.View;

/**
 * 文字写入线程
 */
final class InsertTextThread extends Thread {

  private final String text;

  final ShowView view;

  /**
   *
   * @param view
   * @param name
   * @param text
   */
  InsertTextThread(ShowView view, String name, String text) {
    super(name);
    this.view = view;
    this.text = text;
  }

  @Override
  public void run() {
    this.view.saving = true;

    // Each character becomes its own entry; e.g. "ab" with color 5 appends "@a(5)" and then
    // "@b(5)".
    for (int i = 0; i < this.text.length(); i++) {
      // 逐字写入，带当前颜色
      this.view.appendText("@" + this.text.charAt(i) + "(" + SetupView.currentColor + ")");
    }

    this.view.saving = false;
  }

}
