/*
 * Downloads an APK to a fixed file on external storage on a background thread, reporting progress
 * through a DownloadProgressListener, and once the download succeeds asks the system to open that
 * file as an Android package.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.FileDownloader;

import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import java.io.File;

final class ApkDownloadThread extends Thread {
	ApkDownloadThread(ShowFileActivity activity, String name, String downloadUrl, ProgressBar progressBar) {
		super(name);
		this.activity = activity;
		this.downloadUrl = downloadUrl;
		this.progressBar = progressBar;
	}

	final ShowFileActivity activity;
	private final String downloadUrl;
	private final ProgressBar progressBar;

	@Override
	public final void run() {
		// When downloadFile returns false nothing is started; the Uri below is built from the same
		// path, so both strings must stay equal.
		if (FileDownloader.downloadFile(downloadUrl, "/sdcard/MelnoRen/T_tmp/MelnoRen_Tmp.apk",
				new DownloadProgressListener(this, progressBar))) {
			Uri uri = Uri.fromFile(new File("/sdcard/MelnoRen/T_tmp/MelnoRen_Tmp.apk"));
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}
}
