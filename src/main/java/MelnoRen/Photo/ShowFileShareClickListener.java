/*
 * Shares the current page. The show view is exported to a bitmap on the UI thread and passed to
 * shareByMms; then a local share counter is increased, a usage request is posted and the event is
 * logged.
 */
package MelnoRen.Photo;

import android.graphics.Bitmap;
import android.view.View;

import com.analytics.agent.EventLogger;

import MelnoRen.Photo.data.AppUtils;

final class ShowFileShareClickListener implements View.OnClickListener {

	final Activity02ShowFile activity;
	
	
	ShowFileShareClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Bitmap bitmap = activity.showView.exportBitmap();
		Activity02ShowFile.shareByMms(activity, bitmap);
		AppUtils.incrementCounter("PARAM_SHARE_USED_NUMBER");
		String url = AppUtils.baseUrl
				+ "DataCount.asp?Flag=OpenShare";
		AppUtils.postAsync(url);
		EventLogger.onEvent(Activity02ShowFile.getContext(activity), "BianJiYe_FenXiang");
	}

}
