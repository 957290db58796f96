/*
 * Saves the bitmap when the dialog button is pressed, naming the file from fileTitle, a timestamp
 * and ".png" in a fixed Photo folder.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

final class SaveImageDialogListener implements DialogInterface.OnClickListener {
	SaveImageDialogListener(ShowFileActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	private final Bitmap bitmap;
	final ShowFileActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The timestamp is only exact to the second, so two saves of one title within a second get
		// the same name.
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
		File outputFile = new File("/sdcard/MelnoRen/Photo/", activity.fileTitle + timestamp + ".png");
		ShowFileActivity.saveAndShowPicture(activity, bitmap, outputFile);
	}
}
