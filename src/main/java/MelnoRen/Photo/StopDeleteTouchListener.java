/*
 * Stops the repeated deletion started by DeleteWordLongClickListener. On finger release, it
 * cancels the shared Activity03WritePhoto.deleteTimer and clears the field.
 */
package MelnoRen.Photo;

import android.view.MotionEvent;
import android.view.View;

final class StopDeleteTouchListener implements View.OnTouchListener {
    final Activity03WritePhoto photoActivity;

    StopDeleteTouchListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_UP) &&
                (null != Activity03WritePhoto.deleteTimer)) {
            Activity03WritePhoto.deleteTimer.cancel();
            // Null marks that no deletion timer is running, and the long-click handler checks for
            // this before cancelling.
            Activity03WritePhoto.deleteTimer = null;
        }
        // Returning false lets the button still handle the touch for its click and long press.
        return false;
    }
}
