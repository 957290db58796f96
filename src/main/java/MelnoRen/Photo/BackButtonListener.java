/*
 * Handles the back button of ShowFileActivity according to its editMode: one mode hands a captured
 * image back to the caller and finishes, another shares the rendered page and stays open, and
 * every click is logged as an analytics event.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.analytics.agent.EventLogger;

import java.io.File;

final class BackButtonListener implements View.OnClickListener {
	BackButtonListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onClick(View v) {
		// For mode 723 the temp image goes back as a file Uri with RESULT_OK, and the file's words
		// are cleared before finish(); a mode that is neither 723 nor 913 only reaches the event
		// log below.
		if (activity.editMode == 723) {
			File tempFile = activity.captureTempImage();
			Intent resultIntent = new Intent();
			resultIntent.setData(Uri.parse("file://" + tempFile.getAbsolutePath()));
			activity.setResult(Activity.RESULT_OK, resultIntent);
			ShowFileActivity.clearFileWords(activity.fileId);
			AppUtils.incrementCounter("PARAM_WRITE_PHOTO_USED_NUMBER");
			AppUtils.countWritePhoto(activity.getApplicationContext());
			activity.finish();
		} else if (activity.editMode != 913) {
		} else {
			activity.toastBuilder.setMessage("发送给QQ好友").show();
			Bitmap bitmap = activity.showView.exportBitmap();
			ShowFileActivity.shareToMms(activity, bitmap);
			AppUtils.incrementCounter("PARAM_SHOW_FILE_USED_NUMBER");
			AppUtils.countWritePhoto(activity.getApplicationContext());
		}
		EventLogger.onEvent(ShowFileActivity.getContext(activity), "clickBack");
	}
}
