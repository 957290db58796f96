/*
 * Empties the delete folder by removing it recursively and recreating it empty.
 */
package MelnoRen.Photo.data;

import java.io.File;

final class ClearDeleteDirThread extends Thread {
	@Override
	public final void run() {
		AppUtils.deleteRecursive(new File(PathConfig.deleteDir));
		new File(PathConfig.deleteDir).mkdirs();
	}
}
