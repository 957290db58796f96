/*
 * Re-enables the to-photo button. ShowFileBitmapThread posts this runnable to the UI thread once
 * the bitmap has been exported.
 */
package MelnoRen.Photo;

final class ShowFileEnableRunnable implements Runnable {

	final ShowFileBitmapThread parent;
	
	
	ShowFileEnableRunnable(ShowFileBitmapThread parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.parent.activity.toPhotoButton.setEnabled(true);
	}

}
