/*
 * Inserts a line-break word into the handwritten document when the enter button is clicked,
 * splicing it into the linked list of words kept both in the database and in showView. All
 * database writes share one transaction, so a failed insert also rolls back the link updates.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;
import android.view.View;

import com.analytics.agent.EventLogger;

final class EnterKeyListener implements View.OnClickListener {
	EnterKeyListener(ShowFileActivity activity) {
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void onClick(View v) {
		EventLogger.onEvent(ShowFileActivity.getContext(activity), "clickHuiChe");
		// The check compares getAvailableSize() to 100*1024 = 102400 and returns before anything
		// is changed.
		if (AppUtils.getAvailableSize() < 100*1024) {
			AppUtils.sendMessage(activity.uiHandler, 1, "您SD卡剩余空间已不足100KB，无法存储！");
			Log.e("ShowFileActivity.java", "用户SD卡剩余空间已不足100KB，无法存储！");
			return;
		}
		// The button stays disabled during the work; both exits below enable it again.
		v.setEnabled(false);
		MelnoRen.Photo.data.PathConfig.database.beginTransaction();
		ContentValues value = new ContentValues();
		int writeWordId = activity.showView.allocateWordId();
		int nextWordId = 0;
		int prevWordId = 0;
		// An empty document makes the new word the first one; with no selection (-1) it goes
		// before the current first word; otherwise it follows the selected word and takes over
		// that word's next link. A link left at 0 means no neighbour.
		if (activity.showView.isEmpty()) {
			value.clear();
			value.put("FirstWriteWordID", writeWordId);
			MelnoRen.Photo.data.PathConfig.database.update("FileInfo", value, "FileID = ?", new String[]{String.valueOf(activity.fileId)});
			activity.showView.setFirstWordId(writeWordId);
		} else if (-1 == activity.showView.getSelectedWordId()) {
			value.clear();
			value.put("FirstWriteWordID", writeWordId);
			MelnoRen.Photo.data.PathConfig.database.update("FileInfo", value, "FileID = ?", new String[]{String.valueOf(activity.fileId)});
			nextWordId = activity.showView.getFirstWordId();
			activity.showView.setPrevWordId(nextWordId, writeWordId);
			activity.showView.setFirstWordId(writeWordId);
		} else {
			prevWordId = activity.showView.getSelectedWordId();
			if (activity.showView.containsWord(activity.showView.getSelectedWordId())) {
				nextWordId = activity.showView.getNextWordId(activity.showView.getSelectedWordId());
			}
			value.clear();
			value.put("NextWriteWordID", writeWordId);
			MelnoRen.Photo.data.PathConfig.database.update("WriteWord", value, "FileID = ? and WriteWordID = ?", new String[]{String.valueOf(activity.fileId), String.valueOf(activity.showView.getSelectedWordId())});
			activity.showView.setNextWordId(activity.showView.getSelectedWordId(), writeWordId);
			if (activity.showView.containsWord(nextWordId)) {
				activity.showView.setPrevWordId(nextWordId , writeWordId);
			}
		}
		try {
			// The row holds file id, new id, next id and the text \n; a constraint clash ends the
			// transaction without marking success and posts the error to the server.
			MelnoRen.Photo.data.PathConfig.database.execSQL("Insert into WriteWord values(?, ?, ?, ?);", new Object[]{activity.fileId, writeWordId, nextWordId, "\\n"});
		} catch (SQLiteConstraintException e) {
			AppUtils.postAsync(AppUtils.baseUrl + "DataCount.asp?InsertEnterErr,FileID:" + activity.fileId + ",WriteWordID:" + writeWordId);
			MelnoRen.Photo.data.PathConfig.database.endTransaction();
			v.setEnabled(true);
			return;
		}
		// The word is added to showView only after the insert succeeded.
		activity.showView.putWordInfo(writeWordId, prevWordId, nextWordId);
		activity.showView.rebuildWord(writeWordId, true);
		MelnoRen.Photo.data.PathConfig.database.setTransactionSuccessful();
		MelnoRen.Photo.data.PathConfig.database.endTransaction();
		v.setEnabled(true);
	}
}
