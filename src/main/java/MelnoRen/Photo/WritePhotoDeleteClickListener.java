/*
 * Handles the delete key of the handwriting screen in two stages: a tap first clears the strokes
 * being written, and only when clearStrokes returns 101 does it delete the selected word from
 * showView.
 */
package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

/**
 * 手写输入界面中点击“不好”或删除键的动作监听器
 */
final class WritePhotoDeleteClickListener implements View.OnClickListener {
	final Activity03WritePhoto activity;

	WritePhotoDeleteClickListener(Activity03WritePhoto activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EventLogger.onEvent(
				Activity03WritePhoto.getInstance(activity),
				"ShengChengTuPian_BuHao");
		// clearResult is read fresh from writeView on each click and stored on the activity.
		activity.clearResult = activity.writeView.clearStrokes();
		// 101 表示删除模式
		if (101 == activity.clearResult) {
			activity.showView.deleteSelectedWord();
			activity.writeView.moveCursor(false);
			// The toast says whether the note is now empty or a word was deleted.
			if (activity.showView.isEmpty()) {
				AppUtils.sendMessage(activity.messageHandler, 0,
						"文件已空！");
			} else {
				AppUtils.sendMessage(activity.messageHandler, 0,
						"删除");
			}
		} else {
			// The "press again to delete" hint is shown only while takeUsage for this key returns
			// below 3.
			if (AppUtils
					.takeUsage("PARAM_DELETE_USE_REMIND_TIME") < 3) {
				AppUtils.sendMessage(activity.messageHandler, 0,
						"再按则为删除！");
			}
		}
	}
}
