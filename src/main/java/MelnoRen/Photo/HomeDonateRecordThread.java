/*
 * Sends one donation record over HTTP from a background thread. The query string is built from
 * device info, app version, amount, remark and location.
 */
package MelnoRen.Photo;

import java.net.URLEncoder;

import MelnoRen.Photo.data.AppUtils;

final class HomeDonateRecordThread extends Thread {

	/**
	 * The activity supplies the application context for the device and version lookups.
	 */
	final Activity01MelnoRen activity;
	
	private final int score;
	private final String remark;
	
	
	HomeDonateRecordThread(Activity01MelnoRen activity, String name, int score, String remark) {
		super(name);
		this.activity = activity;
		this.score = score;
		this.remark = remark;
	}
	
	@Override
	public final void run() {
		// Sends the donation record off the UI thread. Score is the amount in cents, e.g. 150 for
		// 1.5; the label and the remark are URL-encoded.
		StringBuffer url = new StringBuffer(AppUtils.baseUrl
				+ "DonateRecord.asp?");
		// Device info, version code and location are appended as returned, without URL encoding.
		url.append("UserID=").append(AppUtils.buildDeviceInfo(activity.getApplicationContext()));
		url.append("&AppVersion=").append(AppUtils.getVersionCode(activity.getApplicationContext()));
		url.append("&Score=").append(score);
		url.append("&Label="
				+ URLEncoder.encode("手写聊天 V")
				+ AppUtils.getVersionName(Activity01MelnoRen.getContext(activity)));
		// String.valueOf turns a null remark into the text "null" instead of throwing.
		url.append("&Remark=").append(URLEncoder.encode(String.valueOf(remark)));
		url.append("&UserLocation=").append(AppUtils.getUserLocation());
		// The return value of requestUrl is ignored.
		AppUtils.requestUrl(url.toString());
	}

}
