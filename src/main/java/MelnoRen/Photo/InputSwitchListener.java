/*
 * Receives the handwriting view's finish callback and passes the written character to the activity
 * through appendWriteWord. When strokes exist, it also logs the event and shows reminder dialog 6,
 * but only once the show-file count reaches 6 and takeUsage for PARAM_INPUT_SWITCH_REMIND returns
 * below 1.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.View.OnFinishListener;
import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

/**
 * 手写控件写入字符时的监听器
 */
final class InputSwitchListener implements OnFinishListener {
	final Activity02ShowFile activity;

	InputSwitchListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinished() {
		// appendWriteWord runs either way. The reminder and logging happen only when writeView is
		// not empty.
		if (!activity.writeView.isEmpty()) {
			activity.appendWriteWord();
			if (AppUtils.getShowFileCount() >= 6
					&& AppUtils.takeUsage("PARAM_INPUT_SWITCH_REMIND") < 1) {
				AppUtils.sendMessage(activity.handler, 6, "单击‘自动’按钮输入空格、\n长按切‘手动确认’！");
			}
			EventLogger.onEvent(Activity02ShowFile.contextOf(activity),
					"BianJiYe_XieZiGeShu");
		} else {
			activity.appendWriteWord();
		}
	}
}
