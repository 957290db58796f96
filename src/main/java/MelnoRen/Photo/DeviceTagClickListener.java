package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;

final class DeviceTagClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Each click builds <device info>_<current millis>; the timestamp suffix differs between
     * clicks.
     */
    DeviceTagClickListener(Activity05Settings activity05settings)
    {
        setttings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        String s = AppUtils.buildDeviceInfo(setttings);
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(s));
        stringbuilder.append("_").append(System.currentTimeMillis());
        stringbuilder.toString();
    }

    final Activity05Settings setttings;

}
