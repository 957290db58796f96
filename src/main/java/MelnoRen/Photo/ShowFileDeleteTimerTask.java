/*
 * Deletes the selected word in the chat screen's note view each time the timer fires, reaching the
 * activity through the long-click listener.
 */
package MelnoRen.Photo;

import java.util.TimerTask;

final class ShowFileDeleteTimerTask extends TimerTask {

	final ShowFileLongClickListener parent;
	
	
	ShowFileDeleteTimerTask(ShowFileLongClickListener parent) {
		this.parent = parent;
	}

	/**
	 * Runs on the timer thread, not the UI thread, every 300 ms.
	 */
	@Override
	public final void run() {
		parent.activity.showView.deleteSelectedWord();
	}
	
}
