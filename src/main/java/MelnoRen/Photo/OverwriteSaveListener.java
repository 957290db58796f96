/*
 * Handles the overwrite choice in the name-conflict dialog by saving the bitmap to the same file
 * that caused the conflict, through Activity02ShowFile.saveAndShowPicture.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 命名重复对话框中的“覆盖”按钮
 */
final class OverwriteSaveListener implements DialogInterface.OnClickListener {
	final SaveConflictDialogRunnable owner;
	private final Bitmap bitmap;
	private final File file;

	OverwriteSaveListener(SaveConflictDialogRunnable owner, Bitmap bitmap,
			File file) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.file = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Activity02ShowFile.saveAndShowPicture(owner.activity, bitmap, file);
	}
}
