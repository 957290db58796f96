/*
 * Asks for confirmation before deleting the open file. It logs the tap and then shows a dark
 * dialog that names the file.
 */
package MelnoRen.Photo;

import android.app.AlertDialog;
import android.view.View;

import com.analytics.agent.EventLogger;

final class ShowFileDeleteClickListener implements View.OnClickListener {

	final Activity02ShowFile activity;
	
	
	ShowFileDeleteClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		EventLogger.onEvent(Activity02ShowFile.getContext(activity), "BianJiYe_ShanChu");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
		builder.setTitle("删除文件");
		builder.setMessage("您确定要删除【" + activity.fileName
				+ "】吗?");
		// The positive button is labeled cancel and only closes the dialog. The negative button is
		// labeled confirm and runs ShowFileDeleteConfirmListener.
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("确定", new ShowFileDeleteConfirmListener(this));
		builder.show();
	}

}
