/*
 * Reports a donation to the server on a background thread by building a query URL with the user
 * id, the app version code and name, the score, the encoded remark and the user location, then
 * requesting it through AppUtils.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

import java.net.URLEncoder;

final class DonateRecordThread extends Thread {
	DonateRecordThread(ShowFileActivity activity, String name, int score, String remark) {
		super(name);
		this.activity = activity;
		this.score = score;
		this.remark = remark;
	}

	final ShowFileActivity activity;
	private final int score;
	private final String remark;

	@Override
	public final void run() {
		StringBuffer url = new StringBuffer(AppUtils.baseUrl + "DonateRecord.asp?");
		url.append("UserID=").append(AppUtils.buildDeviceInfo(activity.getApplicationContext()));
		url.append("&AppVersion=").append(AppUtils.getVersionCode(activity.getApplicationContext()));
		url.append("&Score=").append(score);
		url.append("&Label=" + URLEncoder.encode("手写聊天 V") + AppUtils.getVersionName(ShowFileActivity.getContext(activity)));
		// String.valueOf turns a null remark into the text "null" before encoding.
		url.append("&Remark=").append(URLEncoder.encode(String.valueOf(remark)));
		url.append("&UserLocation=").append(AppUtils.getUserLocation());
		AppUtils.requestUrl(url.toString());
	}
}
