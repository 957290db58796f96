/*
 * Starts repeated deletion when the delete button is long-pressed. One Timer shared in
 * Activity03WritePhoto.deleteTimer runs DeleteWordTimerTask, and StopDeleteTouchListener cancels
 * that same timer when the finger lifts.
 */
package MelnoRen.Photo;

import android.view.View;

import java.util.Timer;

final class DeleteWordLongClickListener implements View.OnLongClickListener {
    final Activity03WritePhoto photoActivity;

    DeleteWordLongClickListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final boolean onLongClick(final View v) {
        // A timer still running is cancelled first, so a second long press does not leave two
        // timers deleting.
        if (null != Activity03WritePhoto.deleteTimer) {
            Activity03WritePhoto.deleteTimer.cancel();
        }

        // Keep deleting while the button is held; the touch listener stops it on release
        Activity03WritePhoto.deleteTimer = new Timer("[Timer]Delete WriteWord");
        // The first deletion runs at once and then every 150 ms. Holding for one second therefore
        // removes about seven words (ticks at 0, 150, … 900 ms).
        Activity03WritePhoto.deleteTimer.schedule(new DeleteWordTimerTask(this), 0L, 150L);

        // Returning false leaves the long press unhandled.
        return false;
    }
}
