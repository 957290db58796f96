/*
 * Receives view clicks for an Activity01MelnoRen instance, though its click handler does nothing.
 */
package MelnoRen.Photo;

import android.view.View;

final class NoteClickListener implements View.OnClickListener {
	NoteClickListener(Activity01MelnoRen note) {
		this.note = note;
	}

	final Activity01MelnoRen note;

	@Override
	public final void onClick(View v) {
	}
}
