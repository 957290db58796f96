/*
 * On click, logs an analytics event, then either reports a missing network as resultHandler
 * message 2 or starts Activity03WritePhoto and calls requestRefresh on the settings activity.
 */
package MelnoRen.Photo;

import android.content.Intent;
import android.view.View;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class HandwritingMessageClickListener
    implements android.view.View.OnClickListener
{

    HandwritingMessageClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_ShouXieLiuYan");
        if(!AppUtils.isNetworkAvailable(settings.getApplicationContext()))
        {
            AppUtils.sendMessage(settings.resultHandler, 2, "\u8BF7\u6253\u5F00\u7F51\u7EDC\uFF01");
            return;
        } else
        {
            Intent intent = new Intent();
            intent.setClass(Activity05Settings.getActivity(settings), Activity03WritePhoto.class);
            // The value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION.
            intent.setFlags(1);
            settings.startActivity(intent);
            // Runs straight after startActivity, which only queues the launch, so it runs before
            // the new activity appears.
            Activity05Settings.requestRefresh(settings);
            return;
        }
    }

    final Activity05Settings settings;

}
