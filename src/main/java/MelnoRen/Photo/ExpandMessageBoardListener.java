/*
 * Reacts to a toggle by logging an analytics event on every change and showing or hiding lockPanel
 * to match. Checking it also loads Posts/GoodPosts.asp into dataWebView, refreshes the messages,
 * increments PARAM_READ_MSG_USED_NUMBER and reports the open to the server through
 * AppUtils.postAsync.
 */
package MelnoRen.Photo;

import android.webkit.WebSettings;
import android.widget.CompoundButton;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class ExpandMessageBoardListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    ExpandMessageBoardListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_ZhanKaiLiuYanBan");
        Activity05Settings.setViewVisible(settings.lockPanel, isChecked);
        if(isChecked)
        {
            // When offline, both web views use LOAD_CACHE_ELSE_NETWORK, so pages loaded
            // earlier can still appear.
            if(!AppUtils.isNetworkAvailable(settings.getApplicationContext()))
            {
            	settings.dataWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);	
            	settings.messageWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);	
            }
            settings.dataWebView.loadUrl((new StringBuilder(String.valueOf(AppUtils.baseUrl))).append("Posts/GoodPosts.asp").toString());
            settings.dataWebView.requestFocus();
            settings.refreshMessages();
            AppUtils.incrementCounter("PARAM_READ_MSG_USED_NUMBER");
            AppUtils.postAsync((new StringBuilder(String.valueOf(AppUtils.baseUrl))).append("DataCount.asp?Flag=OpenMessage").toString());
        }
        // Message 9 starts the handler's 9 and 10 loop, each rescheduling the other after 500 ms.
        // Unchecking removes both, because a pending 10 left alone would post 9 again and restart
        // the loop.
        if(isChecked)
        {
            settings.resultHandler.sendEmptyMessage(9);
            return;
        } else
        {
            settings.resultHandler.removeMessages(9);
            settings.resultHandler.removeMessages(10);
            return;
        }
    }

    final Activity05Settings settings;

}
