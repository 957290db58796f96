/*
 * Changes the editor's background color on click and logs the change as an analytics event.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

/**
 * 切换背景按钮被点击时的事件监听器
 */
final class SwitchBackgroundClickListener implements View.OnClickListener {
	/**
	 * The editor screen that is passed both to the static switch and to contextOf.
	 */
	final Activity02ShowFile activity;

	SwitchBackgroundClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The background changes before logging, so if switchBackgroundColor throws, nothing is logged.
		Activity02ShowFile.switchBackgroundColor(activity);
		EventLogger.onEvent(Activity02ShowFile.contextOf(activity),
				"BianJiYe_HuanBeiJing");
	}
}
