/*
 * Checks for a newer version on a background thread when the network is up, posting the server's
 * message and storing the download URL on the activity when the published version code is higher.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

final class UpdateCheckThread extends Thread {
	UpdateCheckThread(ShowFileActivity activity, String name) {
		super(name);
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void run() {
		if (AppUtils.isNetworkAvailable(ShowFileActivity.getContext(activity))) {
			AppUtils.checkServerUrl();
			int versionCode = AppUtils.getVersionCode(ShowFileActivity.getContext(activity));
			// Format: "<versionCode>|<message>"
			String[] items = AppUtils.getCtrlParam("WritePhotoUpdate").split("[|]");
			// Text that does not split into exactly two parts is ignored; "12|msg" triggers the
			// notice for installed version 11 but not 12.
			if (items.length == 2 && Integer.parseInt(items[0]) > versionCode) {
				AppUtils.sendMessage(activity.uiHandler, 3, items[1]);
				activity.updateUrl = AppUtils.getCtrlParam("WritePhotoUpdateUrl");
			}
			AppUtils.countWritePhoto(ShowFileActivity.getContext(activity));
		}
	}
}
