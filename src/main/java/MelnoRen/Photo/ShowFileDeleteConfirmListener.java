/*
 * Deletes the open file after the user confirms. It removes the file's WriteWord rows first, then
 * its FileInfo row, and then closes the activity.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;

final class ShowFileDeleteConfirmListener implements DialogInterface.OnClickListener {

	final ShowFileDeleteClickListener parent;
	
	
	ShowFileDeleteConfirmListener(ShowFileDeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Without an open database nothing is deleted. The failure is only posted to the server,
		// and the activity stays open.
		if (PathConfig.database != null) {
			// 删除文件时，先删除该文件所有的页数，再删除文件
			PathConfig.database.delete("WriteWord", "FileID = " + parent.activity.fileId, null);
			PathConfig.database.delete("FileInfo", "FileID = "
					+ parent.activity.fileId, null);
			parent.activity.finish();
		} else {
			AppUtils.postAsync(AppUtils.baseUrl
					+ "DataCount.asp?Flag=DeleteFileErr_db_null");
		}
	}

}
