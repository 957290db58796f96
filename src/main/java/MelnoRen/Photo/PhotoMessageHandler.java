/*
 * Performs UI work for the write-photo screen. Other classes post a code in msg.what, often
 * through AppUtils.sendMessage, and each code maps to one action. Codes 0 and 1 show msg.obj as a
 * centered short or long toast, and 6 and 8 show dialogs that cannot be cancelled. Code 7
 * re-enables the View in msg.obj, 9 runs a per-second countdown in the title, and 12 resizes the
 * writing area from a preference. Unknown codes are ignored.
 */
package MelnoRen.Photo;

import static MelnoRen.Photo.data.AppUtils.prefs;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class PhotoMessageHandler extends Handler {
    final Activity03WritePhoto photoActivity;

    PhotoMessageHandler(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                photoActivity.toastBuilder.setMessage((String) msg.obj).setDuration(Toast.LENGTH_SHORT)
                        .setGravity(Gravity.CENTER).show();
                break;
            case 1:
                photoActivity.toastBuilder.setMessage((String) msg.obj).setDuration(Toast.LENGTH_LONG)
                        .setGravity(Gravity.CENTER).show();
                break;
            // setCancelable(false) blocks the back key and outside taps, so only the button closes
            // the dialog.
            case 6:
                new AlertDialog.Builder(photoActivity)
                        .setTitle("提醒")
                        .setMessage((String) msg.obj)
                        .setCancelable(false).setPositiveButton("知道了。。。", null)
                        .show();
                break;
            case 7:
                ((View) msg.obj).setEnabled(true);
                break;
            // Besides the 稍后 button, the user can open settings through OpenSettingsClickListener
            // to lift the limit.
            case 8:
                new AlertDialog.Builder(photoActivity)
                        .setTitle("练字限制")
                        .setMessage((String) msg.obj)
                        .setCancelable(false).setPositiveButton("稍后", null)
                        .setNegativeButton("解除限制", new OpenSettingsClickListener(PhotoMessageHandler.this))
                        .show();
                break;
            case 9:
                // Countdown shown in the title, one tick per second
                if (msg.arg1 <= 0) {
                    photoActivity.grantFreePractice();
                    photoActivity.wordCountView.setText("手写记事本");
                } else {
                    String s = "手写记事本(" + msg.arg1 + "s)";
                    SpannableString spannableString = new SpannableString(s);
                    // 40 is the char code of '(', so the red span runs from the last opening
                    // parenthesis to the end, for example "(5s)".
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), s.lastIndexOf(40), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    photoActivity.wordCountView.setText(spannableString);

                    Message message = photoActivity.messageHandler.obtainMessage();
                    message.what = 9;
                    message.arg1 = msg.arg1 - 1;
                    photoActivity.messageHandler.sendMessageDelayed(message, 1000L);
                }
                break;
            case 12:
                // Falls back to a height of 500 when PARAM_WRITE_VIEW_HEIGHT has never been
                // stored.
                Activity03WritePhoto.resizeWriteView(photoActivity, prefs.getInt("PARAM_WRITE_VIEW_HEIGHT", 500));
                break;
            default:
        }
    }
}
