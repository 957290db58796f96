/*
 * Runs when the handwriting drawer closes: it logs the event and switches the handle to the
 * right-pointing icon. ShowFileDrawerOpenListener restores the left icon when the drawer opens.
 */
package MelnoRen.Photo;

import android.widget.SlidingDrawer;

import com.analytics.agent.EventLogger;

final class ShowFileDrawerCloseListener implements
		SlidingDrawer.OnDrawerCloseListener {

	final ShowFileActivity activity;
	
	
	ShowFileDrawerCloseListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawerClosed() {
		EventLogger.onEvent(ShowFileActivity.getContext(activity), "ChouTiGuan");
		activity.drawerHandle.setBackgroundResource(R.drawable.icon_label_right);
	}

}
