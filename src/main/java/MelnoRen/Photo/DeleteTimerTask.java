/*
 * On each timer tick, deletes the selected word in showView and, once the view is empty, posts a
 * short toast through the activity handler; it runs on the Timer's thread.
 */
package MelnoRen.Photo;

import java.util.TimerTask;

import MelnoRen.Photo.data.AppUtils;

final class DeleteTimerTask extends TimerTask {
	final DeleteHoldListener owner;

	DeleteTimerTask(DeleteHoldListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.showView.deleteSelectedWord();
		if (owner.activity.showView.isEmpty()) {
			AppUtils.sendMessage(owner.activity.handler, 0,
					"文件已空！");
		}
	}
}
