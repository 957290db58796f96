/*
 * Saves the current page as a picture. It disables the button, starts ShowFileBitmapThread to
 * export and save the bitmap off the UI thread, then records the use locally, on the server and in
 * analytics.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

import MelnoRen.Photo.data.AppUtils;

final class ShowFileToPhotoClickListener implements View.OnClickListener {

	final Activity02ShowFile activity;
	
	
	ShowFileToPhotoClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The button stays disabled until ShowFileBitmapThread finishes saving and re-enables it on the
		// UI thread.
		activity.toPhotoButton.setEnabled(false);
		new ShowFileBitmapThread(this).start();
		// Counting and logging happen right after the thread starts, whether or not the save later
		// succeeds.
		AppUtils.incrementCounter("PARAM_TO_PHOTO_USED_NUMBER");
		String url = AppUtils.baseUrl
				+ "DataCount.asp?Flag=OpenToPhoto";
		AppUtils.postAsync(url);
		EventLogger.onEvent(Activity02ShowFile.getContext(activity), "BianJiYe_ShengChengTuPian");
	}

}
