/*
 * Handles a tap in the menu dialog by matching the tapped title from menuTitles. One title starts
 * ShowFileActivity, one starts Activity05Settings and one does nothing; the menu dialog is
 * dismissed after each tap.
 */
package MelnoRen.Photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class NoteMenuItemClickListener implements AdapterView.OnItemClickListener {

	final Activity01MelnoRen activity;
	
	
	NoteMenuItemClickListener(Activity01MelnoRen activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes menuTitles directly, so the menu rows must be in the same order as that
		// array.
		String title = Activity01MelnoRen.menuTitles[position];
		if (title.equals("手写聊天")) { // 手写聊天
			activity.startActivity(new Intent(activity, ShowFileActivity.class));
		} else if (title.equals("手写记事本")) { // 手写记事本
		} else if (title.equals("留言板")) { // 留言板
			Intent intent = new Intent(activity, Activity05Settings.class);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(intent);
		}
		activity.menuDialog.dismiss();
	}

}
