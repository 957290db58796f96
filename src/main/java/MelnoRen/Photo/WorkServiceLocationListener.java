package MelnoRen.Photo;

import android.util.Log;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import MelnoRen.Photo.data.AppUtils;
import com.tencent.d.a.b_2;
import com.tencent.d.a.c_2;

final class WorkServiceLocationListener implements c_2 {

	final WorkService service;
	
	
	WorkServiceLocationListener(WorkService service) {
		this.service = service;
	}

	@Override
	public final void a(b_2 location, int status, String errMsg) {
		AppUtils.init(WorkService.getContext(service));
		StringBuilder errMsgBuilder = new StringBuilder();
		if (status == 0) {
			Calendar ca = Calendar.getInstance();
			String curDate = new SimpleDateFormat("yyyy.MM.dd").format(ca
					.getTime());
			// The 省 and 市 suffixes are stripped, so the saved location is the two bare names
			// joined.
			String province = location.e().replace("省", "");
			String city = location.f().replace("市", "");
			// 保存用户的位置信息
			AppUtils.prefs
					.edit()
					.putString("PARAM_USER_LOCATION", province + city)
					.commit();
			Log.e("WorkService.java", "定位成功，用户来自：" + province + city);
			// The location is reported at most once per day; LocationUploadThread also records
			// the date of this fix.
			new LocationUploadThread(this, "LocationSuccess", curDate, province, city)
					.start();
			service.stopLocationUpdates();
		} else {
			// failCount only grows here, so three failures in total stop the updates even with network.
			service.failCount++;
			errMsgBuilder.append("错误：\n").append(status).append("_")
					.append(errMsg);
			Log.e("WorkService.java", errMsgBuilder.toString());
			AppUtils.postAsync(AppUtils.baseUrl + "DataCount.asp?UserLocation=Failed!!!&err="
					+ URLEncoder.encode(errMsgBuilder.toString()));
			if (!AppUtils.isNetworkAvailable(WorkService.getContext(service)) || service.failCount >= 3)
				// 无网络或3次获取不到定位，就开始工作
				service.stopLocationUpdates();
		}
	}

}
