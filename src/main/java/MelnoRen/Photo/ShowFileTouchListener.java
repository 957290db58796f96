/*
 * Stops the repeating delete timer started by ShowFileLongClickListener when the finger lifts, and
 * returns false so the view still handles the touch.
 */
package MelnoRen.Photo;

import android.view.MotionEvent;
import android.view.View;

final class ShowFileTouchListener implements View.OnTouchListener {

	final ShowFileActivity activity;
	
	
	ShowFileTouchListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP && ShowFileActivity.timer != null) {
			ShowFileActivity.timer.cancel();
			// Clearing the reference lets the long-click listener skip its cancel next time.
			ShowFileActivity.timer = null;
		}
		return false;
	}

}
