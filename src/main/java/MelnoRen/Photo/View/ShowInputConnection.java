/*
 * Feeds an input method into the ShowView. Committed text goes to saveWords, and on key release
 * Enter inserts a newline and Delete removes the selected word. Every key event still passes to
 * the base handling.
 */
package MelnoRen.Photo.View;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

final class ShowInputConnection extends BaseInputConnection {

  final ShowView view;

  public ShowInputConnection(ShowView view, View targetView) {
    // Passing false opens the connection in the base class's non-full-editor mode.
    super(targetView, false);
    this.view = view;
  }

  @Override
  public boolean commitText(CharSequence text, int newCursorPosition) {
    // Styled text from the input method keeps only its characters.
    this.view.saveWords(text.toString());
    return true;
  }

  @Override
  public boolean sendKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_UP) {
      switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_ENTER:
        this.view.insertNewline();
        break;
      case KeyEvent.KEYCODE_DEL: // 退格键
        this.view.deleteSelectedWord();
        break;
      default:
        break;
      }
    }

    return super.sendKeyEvent(event);
  }
}
