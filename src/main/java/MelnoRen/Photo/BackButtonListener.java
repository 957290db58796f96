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
		if (activity.editMode == 723) {
			File tempFile = activity.captureTempImage();
			Intent resultIntent = new Intent();
			resultIntent.setData(Uri.parse("file://" + tempFile.getAbsolutePath()));
			activity.setResult(Activity.RESULT_OK, resultIntent);
			ShowFileActivity.access$1200(activity.fileId);
			AppUtils.incrementCounter("PARAM_WRITE_PHOTO_USED_NUMBER");
			AppUtils.countWritePhoto(activity.getApplicationContext());
			activity.finish();
		} else if (activity.editMode != 913) {
		} else {
			activity.writeSession.setMessage("发送给QQ好友").show();
			Bitmap bitmap = activity.showView.exportBitmap();
			ShowFileActivity.access$1600(activity, bitmap);
			AppUtils.incrementCounter("PARAM_SHOW_FILE_USED_NUMBER");
			AppUtils.countWritePhoto(activity.getApplicationContext());
		}
		EventLogger.onEvent(ShowFileActivity.access$3300(activity), "clickBack");
	}
}
