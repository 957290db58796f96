/*
 * On click, logs an event and validates before sending. It stops with message 2 when offline and
 * with message 3 when the input is empty. Otherwise it hides the keyboard, starts
 * SendMessageThread and disables changePasswordButton until SettingsMessageHandler case 1
 * re-enables it.
 */
package MelnoRen.Photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class SendTextMessageListener
    implements android.view.View.OnClickListener
{

    SendTextMessageListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_WenBenLiuYan");
        if(!AppUtils.isNetworkAvailable(settings.getApplicationContext()))
        {
            AppUtils.sendMessage(settings.resultHandler, 2, "\u8BF7\u6253\u5F00\u7F51\u7EDC\uFF01");
            return;
        }
        // Only an exactly empty string is rejected; text made only of spaces passes and is sent.
        if(settings.passwordInput.getText().toString().equals(""))
        {
            AppUtils.sendMessage(settings.resultHandler, 3, "\u7559\u8A00\u5185\u5BB9\u4E0D\u5141\u8BB8\u4E3A\u7A7A\uFF01");
            return;
        } else
        {
            ((InputMethodManager)settings.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(settings.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            (new SendMessageThread(this, "Send Message")).start();
            // Keeps the button from starting a second SendMessageThread while one is still
            // running.
            settings.changePasswordButton.setEnabled(false);
            return;
        }
    }

    final Activity05Settings settings;

}
