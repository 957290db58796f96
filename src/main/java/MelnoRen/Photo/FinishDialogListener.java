/*
 * Finishes the owning ShowFileActivity when any button of the dialog this listener is attached to
 * is clicked.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
	FinishDialogListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
