/*
 * A tap on the show view while the drawer is closed may post a toast telling the user to swipe
 * left for the handwriting pad. The tap is logged either way.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

import MelnoRen.Photo.data.AppUtils;

final class ShowFileDrawerHintClickListener implements View.OnClickListener {

	final Activity02ShowFile activity;
	
	
	ShowFileDrawerHintClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.drawer.isOpened()) {
			long remindNum = AppUtils.takeUsage("PARAM_DRAWER_OUT_REMIND");
			// The hint is sent as a what-0 message only while the value takeUsage returns for this
			// key is below 3.
			if (remindNum < 3L)
				AppUtils.sendMessage(activity.handler, 0,
						"左滑可调出手写板");
		}
		EventLogger.onEvent(Activity02ShowFile.getContext(activity), "BianJiYe_DianJiShowView");
	}

}
