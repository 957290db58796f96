/*
 * Moves the Words folder into the delete folder under a timestamped name, then starts
 * ClearDeleteDirThread to empty it.
 */
package MelnoRen.Photo.data;

import java.io.File;

final class BackupWordsThread extends Thread {
	@Override
	public final void run() {
		new File(PathConfig.wordsDir).renameTo(new File(new StringBuilder(
				PathConfig.deleteDir).append("Words_")
				.append(AppUtils.formatNow("yyyyMMdd_HH_mm_ss")).toString()));
		AppUtils.clearDeleteDir();
	}
}
