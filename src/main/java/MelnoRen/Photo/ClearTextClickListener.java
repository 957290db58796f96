/*
 * Empties the input field when its clear button is tapped, then logs the event through
 * EventLogger.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

/**
 * 点击文本输入框右侧清除文本按钮时的事件监听器
 */
final class ClearTextClickListener implements View.OnClickListener {
	final Activity02ShowFile activity;

	ClearTextClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.inputEdit.setText("");
		EventLogger.onEvent(Activity02ShowFile.contextOf(activity), "BianJiYe_ZiBuHuiXie_QingChu");
	}
}
