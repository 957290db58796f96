/*
 * A long press in the handwriting input switches writeView between input types 0 and 1 through
 * setEditMode and toasts the new mode. Returning true consumes the press, so no click follows.
 */
package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;

/**
 * 手写输入框内长按时的事件监听器
 */
final class InputModeLongClickListener implements View.OnLongClickListener {
	final Activity02ShowFile activity;

	InputModeLongClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (activity.writeView.getInputType() == 0) {
			activity.setEditMode(1);
			AppUtils.sendMessage(activity.handler, 0, "手动输入");
		} else {
			activity.setEditMode(0);
			AppUtils.sendMessage(activity.handler, 0, "自动输入");
		}
		return true;
	}
}
