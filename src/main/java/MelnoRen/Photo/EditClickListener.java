/*
 * Click handler for the edit screen. When the activity's writeView is empty, or its input type is
 * 1, it calls appendWriteWord on the activity and logs two analytics events.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class EditClickListener implements View.OnClickListener {

    final Activity02ShowFile activity;

    EditClickListener(Activity02ShowFile activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any other state does nothing: a non-empty pad whose input type is not 1 ignores the
        // click.
        if (activity.writeView.isEmpty() || activity.writeView.getInputType() == 1) {
            activity.appendWriteWord();
            EventLogger.onEvent(Activity02ShowFile.getContext(activity), "BianJiYe_Hao");
            EventLogger.onEvent(Activity02ShowFile.getContext(activity), "BianJiYe_XieZiGeShu");
        }
    }
}
