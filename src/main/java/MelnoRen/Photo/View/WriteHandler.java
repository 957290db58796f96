/*
 * Handles WriteView messages on the looper of the thread that created it. Message 4 saves a
 * snapshot of the view as 1.png in the image directory, and 3 shows the message text as a short
 * toast at the top. Message 5 reports completion to writeListener.
 */
package MelnoRen.Photo.View;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

import MelnoRen.Photo.data.PathConfig;

final class WriteHandler extends Handler {

  final WriteView view;

  /**
   *
   * @param writeView
   */
  WriteHandler(WriteView writeView) {
    super();
    this.view = writeView;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    switch (msg.what) {

    case 4:
      // 将画面保存为图片
      try {
        this.view.setDrawingCacheEnabled(true);
        // The cache is copied before caching is turned off, because turning it off can release the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(this.view.getDrawingCache());
        this.view.setDrawingCacheEnabled(false);

        WriteView.saveBitmap(bitmap, new File(PathConfig.imageDir + "/1.png"));
      } catch (Exception e) {
        // ignore exception
      }
      break;

    case 3:
      this.view.helper.setMessage((String) msg.obj).setDuration(Toast.LENGTH_SHORT).setGravity(Gravity.TOP).show();
      break;

    case 5:
      this.view.writeListener.onFinished();
      break;

    default:
      break;
    }
  }
}
