/*
 * Logs an analytics event on every toggle change, then shows lineOptionPanel when checked and
 * hides it when unchecked through Activity05Settings.setViewVisible. The event is logged before
 * the visibility changes, in both directions.
 */
package MelnoRen.Photo;

import android.widget.CompoundButton;

import com.analytics.agent.EventLogger;

final class StartupLinkToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    StartupLinkToggleListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        EventLogger.onEvent(Activity05Settings.getActivity(settings), "SheZhi_ZhanKaiQiDongLianZi");
        Activity05Settings.setViewVisible(settings.lineOptionPanel, isChecked);
    }

    final Activity05Settings settings;

}
