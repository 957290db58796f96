/*
 * Finishes the handwriting screen by first saving a temporary image, then either sending it or
 * returning it. With intentFlags 1 it refuses an empty note, disables the send button, shows a
 * progress dialog and passes the file to a SendWriteThread. Otherwise it returns the file URI as
 * RESULT_OK, clears the note's words, increments a usage counter, reports the use and closes.
 */
package MelnoRen.Photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

/**
 * 手写输入完毕时的动作监听器
 */
final class WritePhotoDoneClickListener implements View.OnClickListener {
	final Activity03WritePhoto activity;

	WritePhotoDoneClickListener(Activity03WritePhoto activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EventLogger.onEvent(Activity03WritePhoto.getInstance(activity),
				"ShengChengTuPian_WanCheng");
		final File tempFile = activity.saveTempImage();
		final Intent data = new Intent();
		if (activity.intentFlags == 1) {
			// 发送留言内容不得为空
			if (activity.showView.isEmpty()) {
				AppUtils.sendMessage(activity.messageHandler, 0,
						"手写留言内容不允许为空！");
				return;
			}
			activity.sendButton.setEnabled(false);
			// The dialog is stored on the activity before the thread starts, because
			// SendWriteThread dismisses it through that field.
			activity.progressDialog = ProgressDialog.show(
					Activity03WritePhoto.getInstance(activity), "温馨提示",
					"正在发送，请稍候！");
			new SendWriteThread(this, "SendWriteMsg", tempFile).start();
		} else {
			data.setData(Uri.parse("file://" + tempFile.getAbsolutePath()));
			activity.setResult(Activity.RESULT_OK, data);
			Activity03WritePhoto.clearFileWords(activity, activity.fileId);
			AppUtils.incrementCounter("PARAM_WRITE_PHOTO_USED_NUMBER");
			// 记录写图片次数
			AppUtils.postAsync(AppUtils.baseUrl
					+ "DataCount.asp?Flag=OpenWritePhoto");
			activity.finish();
		}
	}
}
