/*
 * Closes the show-file activity when clicked, and logs no event.
 */
package MelnoRen.Photo;

import android.view.View;

final class ShowFileBackClickListener implements View.OnClickListener {
	
	final Activity02ShowFile activity;
	
	
	ShowFileBackClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
