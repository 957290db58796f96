/*
 * When the sliding drawer closes, logs the event, turns the status arrow to the up icon and shows
 * the first content block again, undoing what DrawerOpenListener hides.
 */
package MelnoRen.Photo;

import android.view.View;
import android.widget.SlidingDrawer;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final Activity02ShowFile activity;

	DrawerCloseListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawerClosed() {
		EventLogger.onEvent(Activity02ShowFile.contextOf(activity),
				"BianJiYe_ChouTiGuan");
		activity.statusView
				.setBackgroundResource(R.drawable.activity02_showfile_icon_up);
		activity.findViewById(
				R.id.activity02_showfile_slidingdrawer_content_first)
				.setVisibility(View.VISIBLE);
		// The hint appears only when PARAM_PW_FREE_STATUS is stored as false; a missing key counts
		// as true.
		if (!AppUtils.prefs.getBoolean(
				"PARAM_PW_FREE_STATUS", true)) {
			activity.hintView1.setVisibility(View.VISIBLE);
		}
	}
}
