/*
 * Saves the bitmap under a new name when the user declines to overwrite, appending the current
 * time to the activity's file name.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 命名重复对话框中的“自动另取名”按钮
 */
final class AutoRenameSaveListener implements DialogInterface.OnClickListener {
	final SaveConflictDialogRunnable owner;
	private final Bitmap bitmap;

	AutoRenameSaveListener(SaveConflictDialogRunnable owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The stamp has second resolution: the name is the file name, 14 digits and ".png", so two
		// saves in the same second get the same name.
		final String sCurrentDate = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(Calendar.getInstance().getTime());
		final File file = new File("/sdcard/MelnoRen/Photo/",
				owner.activity.fileName + sCurrentDate + ".png");
		Activity02ShowFile.saveAndShowPicture(owner.activity, bitmap, file);
	}
}
