/*
 * Saves the bitmap to the file chosen by the caller, and shows it, through saveAndShowPicture when
 * the dialog button is pressed.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.io.File;

final class SaveImageConfirmListener implements DialogInterface.OnClickListener {
	SaveImageConfirmListener(ShowFileActivity activity, Bitmap bitmap, File targetFile) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.targetFile = targetFile;
	}

	private final Bitmap bitmap;
	final ShowFileActivity activity;
	private final File targetFile;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ShowFileActivity.saveAndShowPicture(activity, bitmap, targetFile);
	}
}
