/*
 * On click, builds a string from AppUtils.buildDeviceInfo for the settings activity, an underscore
 * and the current time in milliseconds.
 */
package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;

final class DeviceTagClickListener
    implements android.view.View.OnClickListener
{

    DeviceTagClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        String deviceInfo = AppUtils.buildDeviceInfo(settings);
        // String.valueOf turns a null device info into the text "null", so the builder never
        // receives null.
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(deviceInfo));
        stringbuilder.append("_").append(System.currentTimeMillis());
        stringbuilder.toString();
    }

    final Activity05Settings settings;

}
