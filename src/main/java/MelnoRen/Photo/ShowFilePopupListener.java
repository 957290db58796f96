package MelnoRen.Photo;

import android.view.Gravity;
import android.view.View;

import MelnoRen.Photo.View.OnPositionListener;

final class ShowFilePopupListener implements OnPositionListener {

	final Activity02ShowFile activity;
	
	
	ShowFilePopupListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageTouched(View v, int x, int y) {
		// initPopupWindow runs first; x and y then place the popup from the window's top-left.
		activity.initPopupWindow();
		activity.popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x,
				y);
	}

}
