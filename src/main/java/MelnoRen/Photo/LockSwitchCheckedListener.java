/*
 * Turns the app lock on or off when its switch changes. It passes an UPDATE of AppLock's Switch
 * column to Activity05Settings.changeAppLockSwitch, with 1 for on and 0 for off, and logs a
 * separate analytics event for each direction.
 */
package MelnoRen.Photo;

import android.widget.CompoundButton;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class LockSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final Activity05Settings settingsActivity;

    LockSwitchCheckedListener(final Activity05Settings activity05Settings) {
        settingsActivity = activity05Settings;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (isChecked) {
            // The statement has no WHERE clause, so every AppLock row gets the new Switch value.
            Activity05Settings.changeAppLockSwitch(settingsActivity, "Update " + "AppLock"
                    + " set " + "Switch" + " = 1;");
            EventLogger.onEvent(Activity05Settings.getActivity(settingsActivity), "SheZhi_KaiQiSuo");
        } else {
            Activity05Settings.changeAppLockSwitch(settingsActivity, "Update " + "AppLock"
                    + " set " + "Switch" + " = 0;");
            // Only switching off posts a what=3 message to resultHandler, warning that start-up
            // will no longer ask for the password.
            AppUtils.sendMessage(settingsActivity.resultHandler, 3, "关闭后，启动将无需输入密码！");

            EventLogger.onEvent(Activity05Settings.getActivity(settingsActivity), "SheZhi_GuanBiSuo");
        }
    }
}
