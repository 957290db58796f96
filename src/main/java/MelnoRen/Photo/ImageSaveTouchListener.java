/*
 * Turns a touch on a WebView into an image tap. It shares the downX and downY fields between the
 * two actions. ACTION_DOWN records the raw screen position, and ACTION_UP compares the lift point
 * against it. If ACTION_UP arrives without an earlier ACTION_DOWN, the comparison uses the last
 * stored point, or 0,0 before any touch.
 */
package MelnoRen.Photo;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import MelnoRen.Photo.data.AppUtils;

final class ImageSaveTouchListener
    implements android.view.View.OnTouchListener
{

    ImageSaveTouchListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        // On ACTION_UP (1) within 5 px of where the finger went down, runs the same image hit test
        // as the long-click listener and posts message 3.
        case MotionEvent.ACTION_UP:
            // Both axes must move strictly less than 5 px. For example, down at (100, 200) and up
            // at (103, 204) passes, but up at (105, 200) fails because 5 is not below 5.
            if(Math.abs(downX - motionevent.getRawX()) < 5F && Math.abs(downY - motionevent.getRawY()) < 5F)
            {
                WebView.HitTestResult hitTestResult = ((WebView)view).getHitTestResult();
                if(hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                {
                    Log.e("Activity05Settings.java", (new StringBuilder("\u4FDD\u5B58\u8FD9\u4E2A\u56FE\u7247\uFF01\n")).append(hitTestResult.getExtra().toString()).toString());
                    AppUtils.sendMessage(settings.resultHandler, 3, (new StringBuilder("\u4FDD\u5B58\u8FD9\u4E2A\u56FE\u7247\uFF01")).append(hitTestResult.getExtra().toString()).toString());
                }
            }
            break;

        case MotionEvent.ACTION_DOWN:
            downX = motionevent.getRawX();
            downY = motionevent.getRawY();
            break;
        }
        // Returning false leaves the event unconsumed, so the WebView still gets it for scrolling
        // and link taps.
        return false;
    }

    final Activity05Settings settings;
    private float downX;
    private float downY;

}
