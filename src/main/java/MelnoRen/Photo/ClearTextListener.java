/*
 * Empties the note input box when clicked, which also fires any TextWatcher attached to it with
 * empty text, and logs an analytics event.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class ClearTextListener implements View.OnClickListener {
	ClearTextListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onClick(View v) {
		activity.noteEdit.setText("");
		EventLogger.onEvent(ShowFileActivity.getContext(activity), "BianJiYe_ZiBuHuiXie_QingChu");
	}
}
