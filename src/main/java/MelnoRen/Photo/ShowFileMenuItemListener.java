/*
 * Handles a choice in the chat screen's menu dialog, opening the notepad list or the settings
 * screen, and then closes the dialog.
 */
package MelnoRen.Photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ShowFileMenuItemListener implements AdapterView.OnItemClickListener {
	ShowFileMenuItemListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The title at the clicked position decides the action; the first title starts nothing.
		String name = ShowFileActivity.menuTitles[position];
		if (name.equals("手写聊天")) {
		} else if (name.equals("手写记事本")) {
			activity.startActivity(new Intent(ShowFileActivity.getContext(activity), Activity01MelnoRen.class));
		} else if (name.equals("留言板")) {
			Intent intent = new Intent();
			intent.setClass(ShowFileActivity.getContext(activity), Activity05Settings.class);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(intent);
		}
		// The dialog closes after every choice, including one that starts nothing.
		activity.menuDialog.dismiss();
	}
}
