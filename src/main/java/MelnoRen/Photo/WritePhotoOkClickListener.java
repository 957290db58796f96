package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

/**
 * 手写输入界面中点击“好”的动作监听器
 */
final class WritePhotoOkClickListener implements View.OnClickListener {
	final Activity03WritePhoto activity;

	WritePhotoOkClickListener(Activity03WritePhoto activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Saves only when writeView holds no strokes or is in input mode 1. Otherwise the tap does nothing and
		// is not logged.
		if (activity.writeView.isEmpty()
				|| activity.writeView.getInputType() == 1) {
			activity.saveWord();
			EventLogger.onEvent(Activity03WritePhoto
					.getInstance(activity), "ShengChengTuPian_Hao");
		}
	}
}
