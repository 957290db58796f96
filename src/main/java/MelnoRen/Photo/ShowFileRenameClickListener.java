/*
 * Puts the file name field into rename mode: it closes the drawer if it is open, shows the cursor,
 * reveals the save-name button and logs the tap. ShowFileSaveNameClickListener undoes these steps
 * after a save.
 */
package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class ShowFileRenameClickListener implements View.OnClickListener {

	final Activity02ShowFile activity;
	
	
	ShowFileRenameClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.drawer.isOpened()) {
			activity.drawer.animateClose();
		}
		activity.fileNameEdit.setCursorVisible(true);
		activity.renameButton.setVisibility(View.VISIBLE);
		EventLogger.onEvent(Activity02ShowFile.getContext(activity), "BianJiYe_DianJiWenJianMing");
	}

}
