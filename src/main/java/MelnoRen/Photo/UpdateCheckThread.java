package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

import android.content.Context;

final class UpdateCheckThread extends Thread {
	UpdateCheckThread(ShowFileActivity activity, String name) {
		super(name);
		this.activity = activity;
	}

	final ShowFileActivity activity;

	@Override
	public final void run() {
		if (AppUtils.isNetworkAvailable((Context)ShowFileActivity.access$3300(activity))) {
			AppUtils.checkServerUrl();
			int versionCode = AppUtils.getVersionCode(ShowFileActivity.access$3300(activity));
			// Format: "<versionCode>|<message>"
			String[] items = AppUtils.getCtrlParam("WritePhotoUpdate").split("[|]");
			if (items.length == 2 && Integer.parseInt(items[0]) > versionCode) {
				AppUtils.sendMessage(activity.uiHandler, 3, items[1]);
				activity.emptyText = AppUtils.getCtrlParam("WritePhotoUpdateUrl");
			}
			AppUtils.countWritePhoto(ShowFileActivity.access$3300(activity));
		}
	}
}
