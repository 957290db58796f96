/*
 * When the photo screen's drawer opens, logs the event, swaps the title background, hides the
 * switch handle and closes the soft keyboard.
 */
package MelnoRen.Photo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SlidingDrawer;

import com.analytics.agent.EventLogger;

final class WritePhotoDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    final Activity03WritePhoto photoActivity;

    WritePhotoDrawerOpenListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void onDrawerOpened() {
        EventLogger.onEvent(photoActivity, "ShengChengTuPian_KaiGuanKai");

        photoActivity.titleView.setBackgroundResource(R.drawable.alarm_background);
        // GONE also frees the handle's space in the layout, unlike INVISIBLE.
        photoActivity.findViewById(R.id.SwitchHandle).setVisibility(View.GONE);

        try {
            final InputMethodManager inputMethodManager
                    = (InputMethodManager) photoActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus. The catch absorbs that and any
            // other failure, so opening the drawer never fails because of the keyboard.
            inputMethodManager.hideSoftInputFromWindow(photoActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) { }
    }
}
