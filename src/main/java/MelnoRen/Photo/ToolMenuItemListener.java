/*
 * Runs the tool menu action for the tapped list position: 0 shares the rendered page, 1 exports it
 * as a picture, 2 clears the document; any other position does nothing. Each action logs its own
 * event.
 */
package MelnoRen.Photo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.analytics.agent.EventLogger;

final class ToolMenuItemListener implements AdapterView.OnItemClickListener {
	ToolMenuItemListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bitmap bitmap;
		switch (position) {
			case 0:
				bitmap = activity.showView.exportBitmap();
				ShowFileActivity.shareToMms(activity, bitmap);
				EventLogger.onEvent(ShowFileActivity.getContext(activity), "FaCaiXin");
				return;
			case 1:
				bitmap = activity.showView.exportBitmap();
				ShowFileActivity.exportPicture(activity, bitmap);
				EventLogger.onEvent(ShowFileActivity.getContext(activity), "ShengChengTuPian");
				return;
			case 2:
				// Clearing deletes this file's records first, then calls insertFileInfo, resets
				// showView and toggles the menu.
				ShowFileActivity.deleteFileRecords(activity.fileId);
				activity.insertFileInfo();
				activity.showView.reset();
				activity.toggleMenu();
				EventLogger.onEvent(ShowFileActivity.getContext(activity), "QingKong");
				return;
			default:
				return;
		}
	}
}
