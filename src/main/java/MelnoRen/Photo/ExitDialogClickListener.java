/*
 * Carries out an app exit confirmed from a dialog. It closes the dialog, releases the main
 * activity's resources, finishes the activity, and sends a usage count request that names the
 * network type.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;

import MelnoRen.Photo.data.AppUtils;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final Activity01MelnoRen noteActivity;

    ExitDialogClickListener(final Activity01MelnoRen activity01MelnoRen) {
        noteActivity = activity01MelnoRen;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        Activity01MelnoRen.closeDialog(dialogInterface);
        Activity01MelnoRen.releaseResources();
        noteActivity.finish();
        // The count request is sent last, after finish() has been called.
        AppUtils.postAsync(AppUtils.baseUrl + "DataCount.asp?ExitApp_" +
                AppUtils.getNetworkType(noteActivity));
    }
}
