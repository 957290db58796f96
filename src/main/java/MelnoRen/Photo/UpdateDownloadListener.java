/*
 * Downloads the update APK from the activity's updateUrl, set by UpdateCheckThread, when the
 * dialog button is pressed.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;

final class UpdateDownloadListener implements DialogInterface.OnClickListener {
	UpdateDownloadListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ShowFileActivity.downloadApk(activity, activity.updateUrl);
	}
}
