/*
 * Switches the writing view's input type on a long press. Type 0 becomes 1, announced as manual
 * input; any other type becomes 0, announced as automatic. The switch goes through setAutoMode.
 */
package MelnoRen.Photo;

import android.view.View;

import MelnoRen.Photo.data.AppUtils;

final class ToggleInputModeLongClickListener implements View.OnLongClickListener {
    final Activity03WritePhoto photoActivity;

    ToggleInputModeLongClickListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final boolean onLongClick(final View v) {
        if (photoActivity.writeView.getInputType() == 0) {
            photoActivity.setAutoMode(1);
            AppUtils.sendMessage(photoActivity.messageHandler, 0, "手动输入");
        } else {
            photoActivity.setAutoMode(0);
            AppUtils.sendMessage(photoActivity.messageHandler, 0, "自动输入");
        }
        // Returning true marks the long press as handled.
        return true;
    }
}
