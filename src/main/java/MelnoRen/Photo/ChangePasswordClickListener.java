/*
 * Handles the change-password button on the settings screen. It checks the typed old password
 * against the stored lock password, then validates the new password and its confirmation, and
 * finally writes both stored forms of the new password to the AppLock table. Every outcome,
 * success or error, is reported by posting a what=3 message with its text to the activity's
 * resultHandler.
 */
package MelnoRen.Photo;

import static MelnoRen.Photo.data.PathConfig.database;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class ChangePasswordClickListener implements View.OnClickListener {
    final Activity05Settings settingsActivity;

    ChangePasswordClickListener(final Activity05Settings activity05Settings) {
        settingsActivity = activity05Settings;
    }

    @Override
    public final void onClick(final View view) {
        EventLogger.onEvent(Activity05Settings.getActivity(settingsActivity), "SheZhi_XiuGaiMiMa");

        final String oldPasswd
                = settingsActivity.lockPasswordInput.getText().toString();
        // The old password is accepted if either stored form matches: the MD5 string from
        // AppUtils.getPasswdMd5(), or the integer from AppUtils.getPasswd() compared with the
        // typed text's String.hashCode().
        final String savedPasswd = AppUtils.getPasswdMd5();
        if (oldPasswd.equals("")) {
            AppUtils.sendMessage(settingsActivity.resultHandler, 3, "请输入原密码，初始密码为888888。");
        } else if (!((AppUtils.md5(oldPasswd)).equals(savedPasswd))
                && (oldPasswd.hashCode() != AppUtils.getPasswd())) {
            AppUtils.sendMessage(settingsActivity.resultHandler, 3, "您输入的原密码不正确，\n初始密码为888888！");
        } else {
            final String newPasswd
                    = settingsActivity.lockHintInput.getText().toString();
            final String confirmPasswd
                    = settingsActivity.lockAnswerInput.getText().toString();
            // Only the length is checked here, so five characters are rejected and six or more
            // characters of any kind pass.
            if (newPasswd.length() < 6) {
                AppUtils.sendMessage(settingsActivity.resultHandler, 3, "新密码不得少于6位数字！");
            } else if (!confirmPasswd.equals(newPasswd)) {
                AppUtils.sendMessage(settingsActivity.resultHandler, 3, "新密码与确认新密码不一致！");
            } else {
                AppUtils.sendMessage(settingsActivity.resultHandler, 3, "恭喜！密码修改成功。");

                // Both columns are written together so that both forms of the check above match
                // the new password. The statement has no WHERE clause, so it changes every AppLock
                // row.
                database.execSQL("Update "
                        + "AppLock" + " set "
                        + "Passwd" + " = " + newPasswd.hashCode()
                        + ", " + "PasswdMd5" + " = '"
                        + AppUtils.md5(newPasswd) + "';");

                EventLogger.onEvent(Activity05Settings.getActivity(settingsActivity), "SheZhi_XiuGaiMiMa_ChengGong");

                // 强制隐藏Android输入法窗口
                final InputMethodManager imm = (InputMethodManager) settingsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard using the window token of whichever view currently has
                // focus.
                imm.hideSoftInputFromWindow(Activity05Settings.getActivity(settingsActivity).getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
