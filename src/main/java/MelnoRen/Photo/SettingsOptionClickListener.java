/*
 * Dispatches clicks by view id. One id flips the PARAM_LINE preference through setDocLineEnabled,
 * two others call changePaintSize with false and true, and any other id is ignored.
 */
package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;

final class SettingsOptionClickListener
    implements android.view.View.OnClickListener
{

    SettingsOptionClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case 2131427420:
            // toggle the document line setting
            if(!AppUtils.prefs.getBoolean("PARAM_LINE", true))
            {
                settings.setDocLineEnabled(true);
            } else
            {
                // Reached when PARAM_LINE is true or absent, since it defaults to true, so the
                // first click with nothing stored turns the line off.
                settings.setDocLineEnabled(false);
            }
            break;

        case 2131427423:
            // This id and the next one step the paint size through changePaintSize, down and up.
            Activity05Settings.changePaintSize(settings, false);
            break;

        case 2131427425:
            Activity05Settings.changePaintSize(settings, true);
            break;

        default:
            break;
        }
    }

    final Activity05Settings settings;

}
