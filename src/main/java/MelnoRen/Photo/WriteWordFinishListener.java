/*
 * Runs when writeView reports a finished word; saveWriteWord is called either way, but only a
 * non-empty view logs the event and may post a hint.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

import com.analytics.agent.EventLogger;

final class WriteWordFinishListener implements MelnoRen.Photo.View.OnFinishListener {
	WriteWordFinishListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onFinished() {
		if (!activity.writeView.isEmpty()) {
			activity.saveWriteWord();
			// The hint needs getShowFileCount() of at least 6 and takeUsage below 1.
			if (AppUtils.getShowFileCount() >= 6 && AppUtils.takeUsage("PARAM_INPUT_SWITCH_REMIND") < 1) {
				AppUtils.sendMessage(activity.uiHandler, 2, "单击‘自动’按钮输入空格、\n长按切‘手动确认’！");
			}
			EventLogger.onEvent(ShowFileActivity.getContext(activity), "BianJiYe_XieZiGeShu");
			return;
		}
		activity.saveWriteWord();
	}
}
