/*
 * Toggles the start-up practice option. Each click flips the PARAM_START_PW_STATUS boolean in
 * prefs, sets the button text to match the new state, and logs an event for that direction.
 */
package MelnoRen.Photo;

import static MelnoRen.Photo.data.AppUtils.prefs;

import android.view.View;

import com.analytics.agent.EventLogger;

final class StartPracticeToggleListener implements View.OnClickListener {
    final Activity05Settings settingsActivity;

    StartPracticeToggleListener(final Activity05Settings activity05Settings) {
        settingsActivity = activity05Settings;
    }
    @Override
    public final void onClick(final View view) {
        // A missing key reads as false, so the first click ever enables the option.
        if (prefs.getBoolean("PARAM_START_PW_STATUS", false)) {
            // commit() writes synchronously, so the new value is stored before the label changes.
            prefs.edit().putBoolean("PARAM_START_PW_STATUS", false).commit();
            settingsActivity.startPracticeButton.setText("启动练一个字：已停用");
            EventLogger.onEvent(Activity05Settings.getActivity(settingsActivity), "SheZhi_QiDongLianZi_GuanBi");
        } else {
            prefs.edit().putBoolean("PARAM_START_PW_STATUS", true).commit();
            settingsActivity.startPracticeButton.setText("启动练一个字：已启用");
            EventLogger.onEvent(Activity05Settings.getActivity(settingsActivity), "SheZhi_QiDongLianZi_QiYong");
        }
    }
}
