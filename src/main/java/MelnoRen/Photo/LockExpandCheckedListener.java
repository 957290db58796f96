/*
 * Shows or hides the lock panels on the settings screen as a check box changes. When checked,
 * wordPanel and gridPanel are both shown; when unchecked, both are hidden.
 */
package MelnoRen.Photo;

import android.widget.CompoundButton;

import com.analytics.agent.EventLogger;

final class LockExpandCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final Activity05Settings settingsActivity;

    LockExpandCheckedListener(final Activity05Settings activity05Settings) {
        settingsActivity = activity05Settings;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        Activity05Settings.setViewVisible(settingsActivity.wordPanel, isChecked);
        Activity05Settings.setViewVisible(settingsActivity.gridPanel, isChecked);

        // Both directions are logged under the same event name.
        EventLogger.onEvent(Activity05Settings.getActivity(settingsActivity), "SheZhi_ZhanKaiSuo");
    }
}
