/*
 * Expands or collapses the practice options on the settings screen as a check box changes.
 * fontPanel always follows the check state. lockOptionPanel follows it only while the stored
 * practice expiry lies no more than 100 days in the past.
 */
package MelnoRen.Photo;

import static MelnoRen.Photo.data.AppUtils.prefs;

import android.view.View;
import android.widget.CompoundButton;

import com.analytics.agent.EventLogger;

final class PracticeWordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final Activity05Settings settingsActivity;

    PracticeWordCheckedListener(final Activity05Settings activity05Settings) {
        settingsActivity = activity05Settings;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, boolean b) {
        EventLogger.onEvent(Activity05Settings.getActivity(settingsActivity), "SheZhi_ZhanKaiLianZi");

        // Hide the option once the purchase expired more than 100 days ago
        final long expireTime = prefs.getLong("PARAM_PRACTICE_WRITING_EXPIRE_DATE", 0L);
        // The limit is 100 × 24 × 3600 × 1000 = 8,640,000,000 ms, which exceeds the int range, so
        // the long suffixes are needed. With no stored expiry, the default of 0 makes the
        // difference the whole current time, so the panel stays hidden.
        if ((System.currentTimeMillis() - expireTime) > (100L * 24L * 3600L * 1000L)) {
            settingsActivity.lockOptionPanel.setVisibility(View.GONE);
        } else {
            Activity05Settings.setViewVisible(settingsActivity.lockOptionPanel, b);
        }
        Activity05Settings.setViewVisible(settingsActivity.fontPanel, b);
    }
}
