/*
 * Handles the ad star button: it refreshes the ad, switches the star to its off image and logs the
 * tap to analytics.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class NoteStarClickListener implements View.OnClickListener {

	final Activity01MelnoRen activity;
	
	
	NoteStarClickListener(Activity01MelnoRen activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.refreshAd();
		activity.adStarButton.setBackgroundResource(R.drawable.icon_ad_star_off);
		EventLogger.onEvent(Activity01MelnoRen.getContext(activity), "ShouYe_GuangGaoXiaoXingXing");
	}

}
