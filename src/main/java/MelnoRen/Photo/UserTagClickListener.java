/*
 * On click, joins AppUtils.buildDeviceInfo for the settings activity, an underscore and
 * System.currentTimeMillis into one string.
 */
package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;

final class UserTagClickListener
    implements android.view.View.OnClickListener
{

    UserTagClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        String deviceInfo = AppUtils.buildDeviceInfo(settings);
        // String.valueOf maps a null device info to the text "null", so the builder never receives
        // null.
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(deviceInfo));
        stringbuilder.append("_").append(System.currentTimeMillis());
        stringbuilder.toString();
    }

    final Activity05Settings settings;
}
