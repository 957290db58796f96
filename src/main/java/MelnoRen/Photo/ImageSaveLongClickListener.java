/*
 * On a long press in a WebView, if the touched element is an image, a linked image or an image
 * inside a link, logs its address and posts it to resultHandler as message 3.
 */
package MelnoRen.Photo;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import MelnoRen.Photo.data.AppUtils;

final class ImageSaveLongClickListener
    implements android.view.View.OnLongClickListener
{

    ImageSaveLongClickListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // The cast means this listener must only be attached to a WebView.
        WebView.HitTestResult hitTestResult = ((WebView)view).getHitTestResult();
        if(hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
        {
            Log.e("Activity05Settings.java", (new StringBuilder("\u4FDD\u5B58\u8FD9\u4E2A\u56FE\u7247\uFF01\n")).append(hitTestResult.getExtra().toString()).toString());
            AppUtils.sendMessage(settings.resultHandler, 3, (new StringBuilder("\u4FDD\u5B58\u8FD9\u4E2A\u56FE\u7247\uFF01")).append(hitTestResult.getExtra().toString()).toString());
        }
        // Returns true in every case, so the long press is consumed even when no image was hit.
        return true;
    }

    final Activity05Settings settings;

}
