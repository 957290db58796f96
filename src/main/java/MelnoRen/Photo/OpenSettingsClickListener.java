/*
 * Opens the settings screen from the practice-limit dialog that PhotoMessageHandler builds for
 * message 8. It starts Activity05Settings, using the handler's photoActivity as the context.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final PhotoMessageHandler handler;

    OpenSettingsClickListener(final PhotoMessageHandler photoMessageHandler) {
        handler = photoMessageHandler;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final Intent intent = new Intent();
        intent.setClass(handler.photoActivity, Activity05Settings.class);
        intent.setFlags(2);
        handler.photoActivity.startActivity(intent);
    }
}
