/*
 * Adds a new, empty word to the current file when the return button is clicked. A file's words
 * form a linked list: FileInfo.FirstWriteWordID holds the head, each WriteWord row holds its
 * NextWriteWordID, and showView keeps both previous and next links in memory. The click allocates
 * an id, links the word in at the head or after the selected word, inserts its row and updates
 * showView, all in one database transaction with the button disabled.
 */
package MelnoRen.Photo;

import static MelnoRen.Photo.data.PathConfig.database;

import android.content.ContentValues;
import android.util.Log;
import android.view.View;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class WriteWordClickListener implements View.OnClickListener {
    final Activity03WritePhoto photoActivity;

    WriteWordClickListener(final Activity03WritePhoto activity03WritePhoto) {
        photoActivity = activity03WritePhoto;
    }

    @Override
    public final void onClick(final View view) {
        EventLogger.onEvent(photoActivity, "ShengChengTuPian_HuiChe");

        // 102400 bytes is 100 × 1024, that is 100 KB; below that nothing is written.
        if (AppUtils.getAvailableSize() < 102400L) {
            AppUtils.sendMessage(photoActivity.messageHandler, 1, "您SD卡剩余空间已不足100KB，无法存储！");
            Log.e("Activity03WritePhoto.java","用户SD卡剩余空间已不足100KB，无法存储！");
        } else {
            // Disabling the button blocks a second click while this insert runs.
            view.setEnabled(false);
            int preId = 0;
            // 0 stands for "no neighbour" in both links, so a word added to an empty file gets
            // preId 0 and nextId 0.
            int nextId = 0;
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            int id = photoActivity.showView.allocateWordId();
            if (!photoActivity.showView.isEmpty()) {
                // No current word: the new word becomes the head of the list
                if (-1 == photoActivity.showView.getSelectedWordId()) {
                    contentValues.clear();
                    contentValues.put("FirstWriteWordID", id);
                    database.update("FileInfo", contentValues, "FileID = ?",
                            new String[]{String.valueOf(photoActivity.fileId)});

                    // For a head insert, the old first word becomes the new word's next, and its
                    // previous link is pointed at the new id.
                    nextId = photoActivity.showView.getFirstWordId();
                    photoActivity.showView.setPrevWordId(nextId, id);
                    photoActivity.showView.setFirstWordId(id);
                } else {
                    // Insert the new word right after the current one
                    preId = photoActivity.showView.getSelectedWordId();
                    // If the selected id is not in showView, nextId falls back to 0, so the new
                    // word ends the list.
                    nextId = photoActivity.showView.containsWord(photoActivity.showView.getSelectedWordId()) ?
                            photoActivity.showView.getNextWordId(photoActivity.showView.getSelectedWordId()) : 0;

                    contentValues.clear();
                    contentValues.put("NextWriteWordID", id);
                    // Example: for the list 3 → 5 with 3 selected and new id 7, this sets 3.next =
                    // 7. Then 5.prev = 7 is set below, and row 7 is inserted with next 5, giving 3
                    // → 7 → 5.
                    database.update("WriteWord", contentValues,
                            "FileID = ? and WriteWordID = ?",
                            new String[]{String.valueOf(photoActivity.fileId), String.valueOf(photoActivity.showView.getSelectedWordId())});
                    photoActivity.showView.setNextWordId(photoActivity.showView.getSelectedWordId(), id);

                    if (photoActivity.showView.containsWord(nextId)) {
                        photoActivity.showView.setPrevWordId(nextId, id);
                    }
                }
            } else {
                contentValues.clear();
                contentValues.put("FirstWriteWordID", id);
                database.update("FileInfo", contentValues, "FileID = ?",
                        new String[]{String.valueOf(photoActivity.fileId)});
                photoActivity.showView.setFirstWordId(id);
            }

            // The row holds fileId, id, nextId and the literal two-character text backslash
            // followed by n.
            database.execSQL("Insert into WriteWord " + "values(?, ?, ?, ?);",
                    new Object[]{photoActivity.fileId, id, nextId, "\\n"});
            photoActivity.showView.putWordInfo(id, preId, nextId);
            photoActivity.showView.rebuildWord(id,true);

            // Marking the transaction successful before endTransaction commits the updates and the
            // insert together.
            database.setTransactionSuccessful();
            database.endTransaction();

            view.setEnabled(true);
        }
    }
}
