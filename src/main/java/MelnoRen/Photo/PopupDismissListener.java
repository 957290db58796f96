package MelnoRen.Photo;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class PopupDismissListener implements OnTouchListener {

	final Activity02ShowFile activity;

	PopupDismissListener(Activity02ShowFile activity) {
		this.activity = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {

		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
			Activity02ShowFile.clearPopupWindow(activity);
		}
		// Returning false lets the touch continue to the view after the popup closes.
		return false;
	}
}
