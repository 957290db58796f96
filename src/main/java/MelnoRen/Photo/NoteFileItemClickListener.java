/*
 * Opens a note picked from the activity's file list. The clicked row's FileID and FileName are
 * read from the fileList maps, saved as the current file and passed to openFile, and then the
 * click is logged.
 */
package MelnoRen.Photo;

import android.view.View;
import android.widget.AdapterView;

import com.analytics.agent.EventLogger;

final class NoteFileItemClickListener implements AdapterView.OnItemClickListener {

	final Activity01MelnoRen activity;
	
	
	private NoteFileItemClickListener(Activity01MelnoRen activity) {
		this.activity = activity;
	}

	NoteFileItemClickListener(Activity01MelnoRen activity, byte marker) {
		this(activity);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击列表项进入编辑板
		activity.currentFileId = Integer.valueOf((String) activity.fileList.get((int) id)
				.get("FileID"));
		// Rows are looked up by id, not position. FileID is a String parsed with Integer.valueOf,
		// so non-numeric text throws.
		activity.openFile(activity.currentFileId, (String) activity.fileList
				.get((int) id).get("FileName"), false);
		EventLogger.onEvent(Activity01MelnoRen.getContext(activity), "ShouYe_DianLieBiaoXiang");
	}

}
