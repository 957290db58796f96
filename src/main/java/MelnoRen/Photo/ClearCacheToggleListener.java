/*
 * Handles a toggle change by asking for confirmation in a cancelable light-themed dialog.
 * Confirming through the negative button runs ClearCacheConfirmListener, which calls
 * AppUtils.backupWords and then shows a toast.
 */
package MelnoRen.Photo;

import android.app.AlertDialog;
import android.widget.CompoundButton;

final class ClearCacheToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    ClearCacheToggleListener(Activity05Settings activity05settings)
    {
        settings = activity05settings;
    }

    /**
     * Either toggle direction opens the dialog. The negative button runs ClearCacheConfirmListener
     * and the positive one only dismisses.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        (new AlertDialog.Builder(Activity05Settings.getActivity(settings), AlertDialog.THEME_HOLO_LIGHT)).setTitle("\u6E29\u99A8\u63D0\u793A").setMessage("\u60A8\u786E\u5B9A\u8981\u6E05\u9664\u7F13\u5B58\u5417\uFF1F").setCancelable(true).setNegativeButton("\u786E\u5B9A", new ClearCacheConfirmListener(this)).setPositiveButton("\u53D6\u6D88", null).show();
    }

    /**
     * Settings activity used as the dialog's context; ClearCacheConfirmListener reads it back
     * through this field to get the activity for its toast.
     */
    final Activity05Settings settings;

}
