package MelnoRen.Photo.View;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 界面处理器
 */
final class ShowHandler extends Handler {

  final ShowView view;

  ShowHandler(ShowView showView) {
    super();
    this.view = showView;
  }

  /**
   * 更新UI界面
   */
  @Override
  public void handleMessage(Message msg) {
    if (!this.view.stopped) {
      super.handleMessage(msg);

      switch (msg.what) {
      case 0:
        this.view.helper.setMessage((String) msg.obj).setDuration(Toast.LENGTH_SHORT).setGravity(Gravity.BOTTOM).show();
        break;

      case 1:
        this.view.helper.setMessage((String) msg.obj).setDuration(Toast.LENGTH_LONG).setGravity(Gravity.CENTER).show();
        break;

      case 7:
        // 游标闪烁
        this.view.handler.removeMessages(7);
        this.view.handler.sendEmptyMessageDelayed(7, 600L);

        if (this.view.dirty == '\0') {
          this.view.cursorPaint.setColor(Color.TRANSPARENT);
          this.view.dirty = '\u0001';
        } else {
          this.view.cursorPaint.setColor(Color.BLACK);
          this.view.dirty = '\0';
        }

        this.view.invalidate();
        break;

      case 8:
        this.view.handler.removeMessages(8);
        if (!this.view.reporting && !this.view.loading) {
          this.view.clearAnimation();
          new RepaintThread(this).start();
        }
        break;

      case 2:
        this.view.clearAnimation();
        break;

      case 3:
        this.view.saveCompleted();
        break;

      case 6:
        if (this.view.statusListener != null) {
          this.view.statusListener.onPageTouched(this.view, msg.arg1, msg.arg2);
        }
        break;
      default:
        break;
      }
    }
  }
}
