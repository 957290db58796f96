/*
 * Turns numbered messages into UI updates on the settings activity by switching on message.what;
 * anything that arrives after settings.destroyed is set is dropped. Several cases post follow-up
 * messages to settings.resultHandler. Case 1 reports its outcome as message 2, and cases 9 and 10
 * schedule each other 500 ms later, alternating payHintText until both are removed.
 */
package MelnoRen.Photo;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import MelnoRen.Photo.data.AppUtils;

final class SettingsMessageHandler extends Handler
{

    SettingsMessageHandler(Activity05Settings activity05settings)
    {
        super();
        settings = activity05settings;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Checked first so that messages still queued after the activity is torn down do not touch
        // its views.
        if(settings.destroyed)
        {
            return;
        }
        super.handleMessage(message);
        switch(message.what)
        {
        default:
            break;

        // obj is the server's reply, empty when the send failed; the typed message then stays.
        case 1:
            if(((String)message.obj).length() == 0)
            {
                AppUtils.sendMessage(settings.resultHandler, 2, "\u7559\u8A00\u5931\u8D25\uFF01");
                // The button is re-enabled on both outcomes, undoing the disable done when the
                // send started.
                settings.changePasswordButton.setEnabled(true);
                break;
            }
            AppUtils.sendMessage(settings.resultHandler, 2, "\u7559\u8A00\u6210\u529F\uFF01");
            settings.passwordInput.setText("");
            settings.changePasswordButton.setEnabled(true);
            settings.refreshMessages();
            break;

        case 8:
            StringBuffer stringbuffer = new StringBuffer();
            // A missing expiry reads as 0, which formats as the epoch in local time and takes the
            // expired branch.
            long l = AppUtils.prefs.getLong("PARAM_PRACTICE_WRITING_EXPIRE_DATE", 0L);
            Date date = new Date(l);
            stringbuffer.append((new StringBuilder("\u60A8\u7684\u7EC3\u5B57\u65F6\u957F\u5230\u671F\u65E5\u671F\u4E3A\uFF1A")).append((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date)).toString());
            if(l > System.currentTimeMillis())
            {
                // Days left are the whole quotient of the remaining milliseconds over 0x5265c00
                // (86,400,000), plus 1. For example, 100,000,000 ms left gives 1 + 1 = 2, and
                // exactly 86,400,000 ms also gives 2.
                stringbuffer.append((new StringBuilder("\u3010")).append(1L + (l - System.currentTimeMillis()) / 0x5265c00L).append("\u5929\u3011\u3002").toString());
            } else
            {
                stringbuffer.append("\u3010\u5DF2\u8FC7\u671F\u3011");
            }
            // A negative pendingRequest hides the balance line, while zero still shows it.
            if(settings.pendingRequest >= 0)
            {
                stringbuffer.append((new StringBuilder("\n\u60A8\u5F53\u524D\u79EF\u5206\u4F59\u989D\u4E3A\uFF1A")).append(settings.pendingRequest).append("\u3002").toString());
            }
            settings.fontNameText.setText(stringbuffer.toString());
            break;

        case 12:
            Activity05Settings.noOperation();
            break;

        case 9:
            settings.payHintText.setText("\u7CBE\u54C1\u2606\u8F6F\u4EF6");
            settings.resultHandler.sendEmptyMessageDelayed(10, 500L);
            break;

        case 10:
            settings.payHintText.setText("\u7CBE\u54C1\u2605\u8F6F\u4EF6");
            settings.resultHandler.sendEmptyMessageDelayed(9, 500L);
            break;

        // obj must be a String, as in cases 2, 5 and 13. A long toast here, a short one in case 2.
        case 3:
            settings.toastBuilder.setMessage((String)message.obj).setDuration(Toast.LENGTH_LONG).setGravity(Gravity.CENTER).show();
            break;

        // obj must be a View here, and this case re-enables it.
        case 7:
            ((View)message.obj).setEnabled(true);
            break;

        case 5:
            settings.newAppText.setText((String)message.obj);
            break;

        case 2:
            settings.toastBuilder.setMessage((String)message.obj).setDuration(Toast.LENGTH_SHORT).setGravity(Gravity.CENTER).show();
            break;

        // Not cancelable, so only the positive button, which has no listener, closes this dialog.
        case 13:
            (new AlertDialog.Builder(Activity05Settings.getActivity(settings))).setTitle("\u6E29\u99A8\u63D0\u793A").setMessage((String)message.obj).setCancelable(false).setPositiveButton("\u597D", null).show();
            break;
        }
    }

    final Activity05Settings settings;

}
