/*
 * On click, stores an empty string as the custom practice-writing font path preference and puts a
 * fixed message in fontPathText.
 */
package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;

final class ClearFontPathClickListener
    implements android.view.View.OnClickListener
{

    ClearFontPathClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public void onClick(View view)
    {
        // commit writes synchronously, so the preference is already saved when the label changes.
        AppUtils.prefs.edit().putString("PARAM_USER_DEFINED_PRACTICE_WRITING_FONT_PATH", "").commit();
        settings.fontPathText.setText("\u5F53\u524D\u4F7F\u7528\u8F6F\u4EF6\u9ED8\u8BA4\u5B57\u4F53\u3002");
    }

    final Activity05Settings settings;

}
