/*
 * A long press starts a Timer that runs ShowFileDeleteTimerTask at once and then every 300 ms.
 */
package MelnoRen.Photo;

import android.view.View;

import java.util.Timer;

final class ShowFileLongClickListener implements View.OnLongClickListener {

	final ShowFileActivity activity;
	
	
	ShowFileLongClickListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		// Any earlier timer is cancelled first, so only one delete task repeats.
		// ShowFileTouchListener cancels the timer when the finger lifts.
		if (ShowFileActivity.timer != null) {
			ShowFileActivity.timer.cancel();
		}
		//定时器，初始立刻执行，300毫秒定时循环
		ShowFileActivity.timer = new Timer("[Timer]Delete WriteWord");
		ShowFileActivity.timer.schedule(new ShowFileDeleteTimerTask(this), 0, 300L);
		// Returning false leaves the long click unconsumed.
		return false;
	}

}
