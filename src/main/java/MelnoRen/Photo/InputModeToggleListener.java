/*
 * Flips the activity's write view between two input modes on a long press and posts the new mode's
 * label through the activity's UI handler.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

import android.view.View;

final class InputModeToggleListener implements View.OnLongClickListener {
	InputModeToggleListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public boolean onLongClick(View v) {
		// Mode 0 is automatic input, mode 1 is manual input
		if (activity.writeView.getInputType() == 0) {
			activity.setWriteMode(1);
			AppUtils.sendMessage(activity.uiHandler, 0, "手动输入");
		} else {
			activity.setWriteMode(0);
			AppUtils.sendMessage(activity.uiHandler, 0, "自动输入");
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
