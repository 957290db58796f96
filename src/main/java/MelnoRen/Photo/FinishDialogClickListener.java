/*
 * Dialog button handler that closes the write-photo screen by finishing Activity03WritePhoto. It
 * ignores which dialog and which button triggered it.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final Activity03WritePhoto photoActivity;

    FinishDialogClickListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void onClick(final DialogInterface finishDialog, final int which) {
        photoActivity.finish();
    }
}
