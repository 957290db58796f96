/*
 * Closes the settings screen when clicked, like SettingsBackClickListener but without logging an
 * analytics event.
 */
package MelnoRen.Photo;

import android.view.View;

final class SettingsFinishClickListener implements View.OnClickListener {
    final Activity05Settings settingsActivity;

    SettingsFinishClickListener(final Activity05Settings activity05Settings) {
        settingsActivity = activity05Settings;
    }
    @Override
    public final void onClick(final View view) {
        settingsActivity.finish();
    }
}
