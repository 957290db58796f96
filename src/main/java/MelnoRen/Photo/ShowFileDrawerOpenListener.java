/*
 * Runs when the drawer opens: it logs the event, switches the handle to the left-pointing icon and
 * hides the soft keyboard.
 */
package MelnoRen.Photo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SlidingDrawer;

import com.analytics.agent.EventLogger;

final class ShowFileDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

	final ShowFileActivity activity;
	
	
	ShowFileDrawerOpenListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawerOpened() {
		EventLogger.onEvent(ShowFileActivity.getContext(activity), "ChouTikai");
		activity.drawerHandle.setBackgroundResource(R.drawable.icon_label_left);
		// getCurrentFocus returns null when no view has focus, which would throw here. The empty
		// catch swallows that and any other failure, so opening the drawer still completes.
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ShowFileActivity.getContext(activity).getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

}
