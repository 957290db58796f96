package MelnoRen.Photo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.data.PathConfig;
import com.analytics.agent.EventLogger;

/**
 * Inserts a line-break word into the file's linked word list. The list is kept both in the
 * database and in showView.
 */
final class EnterClickListener implements OnClickListener {

	final Activity02ShowFile activity;

	EnterClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {

		EventLogger.onEvent(activity, "BianJiYe_HuiChe");
		// 1024 * 100 is 102400 bytes, or 100 KB.
		if (AppUtils.getAvailableSize() < 1024 * 100) {
			AppUtils.sendMessage(activity.handler, 1, "您SD卡剩余空间已不足100KB，无法存储！");
			Log.e("Activity02ShowFile.java", "用户SD卡剩余空间已不足100KB，无法存储！");
		} else {
			// The button stays disabled until the transaction ends; both exit paths re-enable it.
			v.setEnabled(false);
			PathConfig.database.beginTransaction();

			Integer capturedId = 0;
			Integer pending = 0;

			ContentValues values = new ContentValues();

			Integer currentWord = activity.showView.allocateWordId();
			if (!activity.showView.isEmpty()) {
				// A cursor of -1 means insert at the head: the new word becomes FirstWriteWordID
				// and the old first word points back to it.
				if (-1 == activity.showView.getSelectedWordId()) {
					values.clear();
					values.put("FirstWriteWordID", currentWord);
					PathConfig.database.update("FileInfo",
							values, "FileID = ?", new String[] { String.valueOf(activity.fileId) });
					pending = activity.showView.getFirstWordId();
					activity.showView.setPrevWordId(pending, currentWord);
					activity.showView.setFirstWordId(currentWord);
				} else {
					// Otherwise the new word goes after the cursor. If the cursor word is not in
					// showView, the next link is 0.
					capturedId = activity.showView.getSelectedWordId();
					if (activity.showView.containsWord(activity.showView.getSelectedWordId())) {
						pending = activity.showView.getNextWordId(activity.showView.getSelectedWordId());
					} else {
						pending = 0;
					}

					values.clear();
					values.put("NextWriteWordID", currentWord);
					PathConfig.database.update("WriteWord", values,
							"FileID = ? and WriteWordID = ?",
							new String[] { String.valueOf(activity.fileId), String.valueOf(activity.showView.getSelectedWordId()) });
					activity.showView.setNextWordId(activity.showView.getSelectedWordId(), currentWord);
					if (activity.showView.containsWord(pending)) {
						activity.showView.setPrevWordId(pending, currentWord);
					}
				}
			} else {
				// In an empty file the new word becomes the first word, with no next word.
				values.clear();
				values.put("FirstWriteWordID", currentWord);
				PathConfig.database.update("FileInfo",
						values, "FileID = ?", new String[] { String.valueOf(activity.fileId) });
				activity.showView.setFirstWordId(currentWord);
				pending = 0;
			}
			// The Java literal "\\n" is a backslash followed by n, not a newline character.
			Object[] bindArgs = new Object[] { activity.fileId, currentWord, pending, "\\n" };
			try {
				PathConfig.database.execSQL("Insert into WriteWord values(?, ?, ?, ?);", bindArgs);
			} catch (SQLiteConstraintException e) {
				AppUtils.postAsync(AppUtils.baseUrl+"DataCount.asp?InsertEnterErr,FileID:" + activity.fileId
						+ ",WriteWordID:" + currentWord);
				PathConfig.database.endTransaction();
				// The rollback restored the database's links; showView's are put back to match.
				if (capturedId != 0) {
					activity.showView.setNextWordId(capturedId, pending);
					activity.showView.setPrevWordId(pending, capturedId);
				} else {
					activity.showView.setPrevWordId(pending, 0);
					activity.showView.setFirstWordId(pending == 0 ? -1 : pending);
				}
				v.setEnabled(true);
				return;
			}
			// showView gets the word only after the insert succeeds.
			activity.showView.putWordInfo(currentWord, capturedId, pending);
			activity.showView.rebuildWord(currentWord, true);

			PathConfig.database.setTransactionSuccessful();
			PathConfig.database.endTransaction();
			v.setEnabled(true);
		}
	}
}
