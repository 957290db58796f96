/*
 * Closes the activity's open menu popup when the menu key is released, then clears the activity's
 * menu reference through ShowFileActivity.
 */
package MelnoRen.Photo;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	MenuKeyListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// Only the key-up of a showing menu is consumed; key-down and every other key
				// return false so default handling still runs.
				if (event.getAction() == KeyEvent.ACTION_UP && activity.menuWindow != null && activity.menuWindow.isShowing()) {
					activity.menuWindow.dismiss();
					ShowFileActivity.clearMenuWindow(activity);
					return true;
				}
				break;
		}
		return false;
	}
}
