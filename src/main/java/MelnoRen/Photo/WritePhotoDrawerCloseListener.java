/*
 * When the photo screen's drawer closes, logs the event, restores the title background used while
 * closed, and shows the switch handle again.
 */
package MelnoRen.Photo;

import android.view.View;
import android.widget.SlidingDrawer;

import com.analytics.agent.EventLogger;

final class WritePhotoDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final Activity03WritePhoto photoActivity;

    WritePhotoDrawerCloseListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void onDrawerClosed() {
        EventLogger.onEvent(photoActivity, "ShengChengTuPian_KaiGuanGuan");

        photoActivity.titleView.setBackgroundResource(R.drawable.airplane_background);
        // Undoes WritePhotoDrawerOpenListener, which hides this handle while the drawer is open.
        photoActivity.findViewById(R.id.SwitchHandle).setVisibility(View.VISIBLE);
    }
}
