/*
 * Shows the settings activity's aboutPanel when the toggle is checked and hides it when unchecked,
 * then logs an analytics event on every change, whichever direction the toggle moved.
 */
package MelnoRen.Photo;

import android.widget.CompoundButton;

import com.analytics.agent.EventLogger;

final class AboutToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    AboutToggleListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        Activity05Settings.setViewVisible(settings.aboutPanel, isChecked);
        EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_ZhanKaiGuanYu");
    }

    final Activity05Settings settings;

}
