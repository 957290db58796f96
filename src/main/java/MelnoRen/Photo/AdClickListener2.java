package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class AdClickListener2 implements View.OnClickListener {
	AdClickListener2(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onClick(View v) {
		ShowFileActivity.access$4600(activity);
		EventLogger.onEvent(ShowFileActivity.access$3300(activity), "clickAd_XianAiXin");
	}
}
