/*
 * Background thread that sends a province and city to the server at most once per distinct date
 * string, using the last date kept in shared preferences.
 */
package MelnoRen.Photo;

import android.util.Log;

import MelnoRen.Photo.data.AppUtils;

/**
 * 用户地理位置信息上传
 * 
 */
final class LocationUploadThread extends Thread {

	final WorkServiceLocationListener parent;
	
	private final String date;
	private final String province;
	private final String city;
	
	
	LocationUploadThread(WorkServiceLocationListener parent, String name, String date, String province, String city) {
		super(name);
		this.parent = parent;
		this.date = date;
		this.province = province;
		this.city = city;
	}

	@Override
	public final void run() {
		// 同一天只上报一次用户位置
		String lastGetDate = AppUtils.prefs.getString(
				"PARAM_LAST_GET_LOCATION_DATE", "");
		// 记录最后一次获取用户位置的时间点
		AppUtils.prefs.edit().putString("PARAM_LAST_GET_LOCATION_DATE", date).commit();
		// The stored date is overwritten before this check, so a failed or rejected request still
		// blocks a second report for the same date.
		if (!lastGetDate.equals(date)) {
			String result = AppUtils.requestUrl(AppUtils.baseUrl
					+ "DataCount.asp?" + "UserLocation="
					+ province + city).trim();
			// Only a trimmed reply of exactly "Upload" leads to countWritePhoto; any other reply
			// is ignored.
			if (result.equals("Upload")) {
				AppUtils.countWritePhoto(WorkService.getContext(parent.service));
				Log.i("WorkService.java", "应服务器要求，用户数据上报成功！");
			}
		}
	}

}
