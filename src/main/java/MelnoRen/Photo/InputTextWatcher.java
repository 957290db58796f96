/*
 * Copies every edit of the input field into the handwriting view as practice text, hides the
 * view's guide and logs the change; the before and after callbacks do nothing.
 */
package MelnoRen.Photo;

import android.text.Editable;
import android.text.TextWatcher;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

/**
 * 用户在输入框内键入字符时的监听器
 */
final class InputTextWatcher implements TextWatcher {
	final Activity02ShowFile activity;

	InputTextWatcher(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		EventLogger.onEvent(Activity02ShowFile.contextOf(activity),
				"BianJiYe_ZiBuHuiXie");
		String sText = s.toString();
		activity.writeView.setPracticeText(sText);
		activity.writeView.hideGuide();
		// 自动保存至偏好设置
		if (activity.fileId == -23) {
			// The text is cached under PARAM_COPYBOOK_CACHE only when fileId is -23, and commit
			// writes it synchronously on every change.
			AppUtils.prefs.edit()
					.putString("PARAM_COPYBOOK_CACHE", sText).commit();
		}
		if (AppUtils.prefs.getBoolean("PARAM_PW_FREE_STATUS", true)) {
		}
	}
}
