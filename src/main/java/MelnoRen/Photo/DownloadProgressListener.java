/*
 * Forwards download progress to a ProgressBar and posts it to the activity's uiHandler as a
 * kilobyte text.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.ProgressListener;

import android.widget.ProgressBar;

final class DownloadProgressListener extends ProgressListener {
	DownloadProgressListener(ApkDownloadThread downloadThread, ProgressBar progressBar) {
		this.downloadThread = downloadThread;
		this.progressBar = progressBar;
	}

	final ApkDownloadThread downloadThread;
	private final ProgressBar progressBar;

	@Override
	public final void onProgress(long progress, long total) {
		super.onProgress(progress, total);
		// The bar uses the raw counts cast to int; the text uses integer division, so 1536 of
		// 10240 bytes reads "1Kb/10Kb".
		progressBar.setProgress((int)progress);
		progressBar.setMax((int)total);
		AppUtils.sendMessage(downloadThread.activity.uiHandler, 4, progress / 1024 + "Kb/" + total / 1024 + "Kb");
	}
}
