/*
 * Checks and saves a new name for the open file. A valid name is written to the FileInfo row; then
 * the field leaves rename mode, the keyboard hides and the show view gets the new name.
 */
package MelnoRen.Photo;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.analytics.agent.EventLogger;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;

final class ShowFileSaveNameClickListener implements View.OnClickListener {

	final Activity02ShowFile activity;
	
	
	ShowFileSaveNameClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		EventLogger.onEvent(Activity02ShowFile.getContext(activity), "BianJiYe_BaoCunWenJianMing");
		String rename = activity.fileNameEdit.getText().toString().trim();
		// The name is trimmed first, so input made only of whitespace counts as empty and gets a
		// short toast.
		if (rename.equals("")) {
			AppUtils.sendMessage(activity.handler, 0, "文件名不允许为空！");
			return;
		} else if (rename.indexOf('\\') >= 0 || rename.indexOf('/') >= 0
				|| rename.indexOf(':') >= 0 || rename.indexOf('*') >= 0
				|| rename.indexOf('?') >= 0 || rename.indexOf('\"') >= 0
				|| rename.indexOf('<') >= 0 || rename.indexOf('>') >= 0
				|| rename.indexOf('|') >= 0) {
			// A name containing any of these characters gets a long toast (what 1), because the
			// message is longer; nothing is saved.
			AppUtils.sendMessage(activity.handler, 1,
					"文件名修改失败。\n文件名中不允许包含字符\\/:*?\"<>|，请修改。");
			return;
		} else {
			activity.fileName = rename;
			ContentValues values = new ContentValues();
			values.put("FileName", activity.fileName);
			// fileId is passed as a bound argument, so only the row whose FileID equals it is
			// renamed.
			PathConfig.database.update("FileInfo", values, "FileID = ?",
					new String[]{String.valueOf(activity.fileId)});
			activity.fileNameEdit.setCursorVisible(false);
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			activity.renameButton.setVisibility(View.GONE);

			// 同步更新视图中的文件名
			activity.showView.setFile(activity.fileId, activity.fileName);

			// clearNewFileFlag runs only at the end of a successful save.
			Activity02ShowFile.clearNewFileFlag(activity);
		}
	}

}
