/*
 * Closes the settings screen when its back button is clicked and logs that action as an analytics
 * event.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class SettingsBackClickListener implements View.OnClickListener {
    final Activity05Settings settingsActivity;

    SettingsBackClickListener(final Activity05Settings activity05Settings) {
        settingsActivity = activity05Settings;
    }

    @Override
    public final void onClick(final View view) {
        // finish() returns right away, so the event below is still logged.
        settingsActivity.finish();

        EventLogger.onEvent(Activity05Settings.getActivity(settingsActivity), "SheZhi_FanHui");
    }
}
