package MelnoRen.Photo;

import android.view.View;
import android.view.View.OnClickListener;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class AdClickListener implements OnClickListener {

	final Activity02ShowFile activity;

	AdClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}
	
	/**
	 * Only records the click, both remotely and as an event. Nothing else happens.
	 */
	public final void onClick(View v) {
		
		AppUtils.postAsync(AppUtils.baseUrl+"DataCount.asp?ShowFile_ShowAD");
		EventLogger.onEvent(activity, "BianJiYe_DianJiJingPinTuiJian");
	}
}
