/*
 * When the sliding drawer opens, logs the event, turns the status arrow to the down icon, hides
 * the first content block and the hint, then hides the soft keyboard.
 */
package MelnoRen.Photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SlidingDrawer;

import com.analytics.agent.EventLogger;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final Activity02ShowFile activity;

	DrawerOpenListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawerOpened() {
		EventLogger.onEvent(Activity02ShowFile.contextOf(activity),
				"BianJiYe_ChouTiKai");
		activity.statusView
				.setBackgroundResource(R.drawable.activity02_showfile_icon_down);
		activity.findViewById(
				R.id.activity02_showfile_slidingdrawer_content_first)
				.setVisibility(View.GONE);
		activity.hintView1.setVisibility(View.GONE);
		// 强制收起键盘
		try {
			// getCurrentFocus returns null when no view has focus; the catch swallows that and any
			// other failure, so the keyboard step cannot stop the drawer from opening.
			final InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
}
