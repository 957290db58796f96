/*
 * Uploads usage statistics in the background. It builds a DataCount.asp request from baseUrl
 * carrying device info, version code and the usage report, then sends it through requestUrl and
 * drops the reply.
 */
package MelnoRen.Photo.data;

import android.content.Context;

final class CountWritePhotoThread extends Thread {
	private final Context context;

	CountWritePhotoThread(String name, Context ctx) {
		super(name);
		this.context = ctx;
	}

	@Override
	public final void run() {
		StringBuffer buffer = new StringBuffer(
				new StringBuilder(AppUtils.baseUrl).append("DataCount.asp?")
						.toString());
		buffer.append("IMEI=").append(AppUtils.buildDeviceInfo(this.context));
		buffer.append("&VersionCode=").append(
				AppUtils.getVersionCode(this.context));
		buffer.append("&Data=").append(AppUtils.buildUsageReport());
		buffer.append("&AppFrom=Servicer");
		AppUtils.requestUrl(buffer.toString());
	}

}
