/*
 * While the delete key is held, a long press replaces the shared static timer with one that runs
 * DeleteTimerTask at once and then every 150 ms.
 */
package MelnoRen.Photo;

import android.view.View;

import java.util.Timer;

/**
 * 手写记事本底部的删除键按住时的事件监听器
 */
final class DeleteHoldListener implements View.OnLongClickListener {
	final Activity02ShowFile activity;

	DeleteHoldListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		// Cancelling first stops an earlier timer from deleting alongside the new one.
		if (Activity02ShowFile.timer != null) {
			Activity02ShowFile.timer.cancel();
		}
		Activity02ShowFile.timer = new Timer("[Timer]Delete WriteWord");
		Activity02ShowFile.timer.schedule(new DeleteTimerTask(this),
				0, 150);
		return false;
	}
}
