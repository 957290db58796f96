/*
 * On click, forms a string of the settings activity's device info from AppUtils.buildDeviceInfo,
 * an underscore and the current millisecond time.
 */
package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;

final class LabelTagClickListener
    implements android.view.View.OnClickListener
{

    LabelTagClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        String deviceInfo = AppUtils.buildDeviceInfo(settings);
        // A null deviceInfo becomes the text "null" through String.valueOf, so the builder never
        // receives null.
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(deviceInfo));
        stringbuilder.append("_").append(System.currentTimeMillis());
        stringbuilder.toString();
    }

    final Activity05Settings settings;
}
