/*
 * Closes the show-file screen from its back button and logs the event. Logging still runs after
 * finish, because finish only schedules the close.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class ShowFileBackButtonListener implements View.OnClickListener {

	final Activity02ShowFile activity;
	
	
	ShowFileBackButtonListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
		EventLogger.onEvent(Activity02ShowFile.getContext(activity), "BianJiYe_FanHui");
	}

}
