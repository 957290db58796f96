/*
 * Runs when the user confirms the clear prompt from ClearWriteClickListener. It clears the current
 * file's stored words, then resets showView, reaching the activity through that listener's
 * photoActivity field.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;

final class ClearConfirmClickListener implements DialogInterface.OnClickListener {
    final ClearWriteClickListener clearListener;

    ClearConfirmClickListener(final ClearWriteClickListener clearWriteClickListener) {
        clearListener =clearWriteClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The stored words are cleared before the on-screen view is reset.
        Activity03WritePhoto.clearFileWords(clearListener.photoActivity, clearListener.photoActivity.fileId);
        clearListener.photoActivity.showView.reset();
    }
}
