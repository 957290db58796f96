/*
 * Ends held deletion: on finger release it cancels the shared timer and sets it to null. Returning
 * false leaves the event to the view's own handling, including long-press detection.
 */
package MelnoRen.Photo;

import android.view.MotionEvent;
import android.view.View;

/**
 * 删除键抬起时停止连续删除的事件监听器
 */
final class DeleteTouchCancelListener implements View.OnTouchListener {
	final Activity02ShowFile activity;

	DeleteTouchCancelListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& Activity02ShowFile.timer != null) {
			Activity02ShowFile.timer.cancel();
			Activity02ShowFile.timer = null;
		}
		return false;
	}
}
