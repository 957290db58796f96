package MelnoRen.Photo;

import android.graphics.Bitmap;

final class ShowFileBitmapThread extends Thread {
	
	final ShowFileToPhotoClickListener parent;
	
	
	ShowFileBitmapThread(ShowFileToPhotoClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		Bitmap bitmap = parent.activity.showView.exportBitmap();
		Activity02ShowFile.exportPicture(parent.activity, bitmap);
		// Views may only be changed on the UI thread, so re-enabling the button is posted there.
		parent.activity.runOnUiThread(new ShowFileEnableRunnable(this));
	}
	
}
