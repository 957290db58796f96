/*
 * Builds and shows the name-conflict dialog, so it must run on the UI thread; as a Runnable it can
 * be posted there. The negative button saves under a timestamped name and the positive one
 * overwrites the given file; both use the same bitmap, and dismissing the dialog saves nothing.
 */
package MelnoRen.Photo;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 当手写控件保存时发现文件名存在重复时向用户显示可供选择的项
 */
final class SaveConflictDialogRunnable implements Runnable {
	final Activity02ShowFile activity;
	private final Bitmap bitmap;
	private final File file;

	/**
	 * @param activity
	 *            Activity02ShowFile实例
	 * @param bitmap
	 *            保存的位图
	 * @param file
	 *            保存的文件
	 */
	SaveConflictDialogRunnable(Activity02ShowFile activity, Bitmap bitmap,
			File file) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.file = file;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(Activity02ShowFile.contextOf(activity),
				AlertDialog.THEME_HOLO_DARK).setTitle("温馨提示").setMessage("图片已存在，自动另取名，还是覆盖？")
				.setNegativeButton("自动另取名", new AutoRenameSaveListener(this, bitmap))
				.setPositiveButton("覆盖", new OverwriteSaveListener(this, bitmap, file))
				.show();
	}
}
