/*
 * Copies the typed practice text into writeView on every change, hides its guide and logs an
 * event; the before and after callbacks do nothing.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

import android.text.Editable;
import android.text.TextWatcher;

import com.analytics.agent.EventLogger;

final class TextChangeWatcher implements TextWatcher {
	TextChangeWatcher(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		EventLogger.onEvent(ShowFileActivity.getContext(activity), "BianJiYe_ZiBuHuiXie");
		String text = s.toString();
		activity.writeView.setPracticeText(text);
		activity.writeView.hideGuide();
		// For fileId -23 the text is also stored in preferences under PARAM_COPYBOOK_CACHE, with a
		// synchronous commit on every change.
		if (activity.fileId == -23) {
			AppUtils.prefs.edit().putString("PARAM_COPYBOOK_CACHE", text).commit();
		}
		if (AppUtils.prefs.getBoolean("PARAM_PW_FREE_STATUS", true)) {
		}
	}
}
