/*
 * Asks for confirmation before clearing the current file's writing. A click shows an alert whose
 * 确定 button runs ClearConfirmClickListener and whose 取消 button just closes the dialog.
 */
package MelnoRen.Photo;

import android.app.AlertDialog;
import android.view.View;

import com.analytics.agent.EventLogger;

final class ClearWriteClickListener implements View.OnClickListener {
    final Activity03WritePhoto photoActivity;

    ClearWriteClickListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void onClick(final View v) {
        new AlertDialog.Builder(photoActivity).setTitle("温馨提示")
                .setMessage("您确定要清空吗？")
                .setNegativeButton("确定", new ClearConfirmClickListener(this))
                .setPositiveButton("取消", null)
                .show();

        // The event is logged as soon as the dialog is shown, whether or not the user goes on to
        // confirm.
        EventLogger.onEvent(photoActivity, "ShengChengTuPian_ShanChu");
    }
}
