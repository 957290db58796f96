/*
 * Creates a new note when pressed. The button is disabled only while the synchronous createNote
 * call runs, then re-enabled, and the tap is logged.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class NoteNewClickListener implements View.OnClickListener {

	final Activity01MelnoRen activity;
	
	
	NoteNewClickListener(Activity01MelnoRen activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		v.setEnabled(false);
		activity.createNote();
		v.setEnabled(true);
		EventLogger.onEvent(Activity01MelnoRen.getContext(activity), "ShouYe_XinJian");
	}

}
