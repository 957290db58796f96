/*
 * Shows updatePanel when the toggle is checked and hides it otherwise, then logs the
 * SheZhi_ZhanKaiShengJi analytics event on every change, checked or not.
 */
package MelnoRen.Photo;

import android.widget.CompoundButton;

import com.analytics.agent.EventLogger;

final class UpgradeToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    UpgradeToggleListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        Activity05Settings.setViewVisible(settings.updatePanel, isChecked);
        EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_ZhanKaiShengJi");
    }

    final Activity05Settings settings;

}
