package MelnoRen.Photo;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

final class ToastHandler extends Handler {

	final Activity01MelnoRen activity;

	ToastHandler(Activity01MelnoRen activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {

		// Messages arriving after the activity is destroyed are dropped.
		if (!activity.destroyed) {
			super.handleMessage(msg);
			// obj must be a String. what 0 shows a short toast and what 1 a long one.
			switch (msg.what) {
			case 0:
				activity.toastBuilder.setMessage((String) msg.obj).setDuration(Toast.LENGTH_SHORT).setGravity(Gravity.CENTER).show();
				break;
			case 1:
				activity.toastBuilder.setMessage((String) msg.obj).setDuration(Toast.LENGTH_LONG).setGravity(Gravity.CENTER).show();
			default:
				break;
			}
		}
	}
}
