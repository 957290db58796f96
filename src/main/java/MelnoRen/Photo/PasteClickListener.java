/*
 * Handles the paste choice in the editor's popup: it closes the popup, pastes clipboard text into
 * the note view and keeps a loading dialog up around the paste.
 */
package MelnoRen.Photo;

import android.app.ProgressDialog;
import android.view.View;

/**
 * 关闭弹窗并粘贴剪贴板文字的事件监听器
 */
final class PasteClickListener implements View.OnClickListener {
	/**
	 * The progress dialog is stored on this activity, and that same reference is dismissed once
	 * the paste returns.
	 */
	final Activity02ShowFile activity;

	PasteClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The popup closes first, then a progress dialog stays up while the paste runs and
		// closes once it returns.
		activity.popupWindow.dismiss();
		activity.progressDialog = ProgressDialog.show(
				Activity02ShowFile.contextOf(activity), "温馨提示",
				"正在加载，请稍候！");
		activity.showView.pasteFromClipboard();
		activity.progressDialog.dismiss();
	}
}
