/*
 * Opens the chat screen's donation dialog when its banner text is clicked, then logs the click as
 * an analytics event.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class DonateClickListener implements View.OnClickListener {
	DonateClickListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onClick(View v) {
		ShowFileActivity.showDonate(activity);
		EventLogger.onEvent(ShowFileActivity.getContext(activity), "clickAd_XianAiXin");
	}
}
