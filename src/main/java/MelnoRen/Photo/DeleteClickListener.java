package MelnoRen.Photo;

import android.view.View;
import android.view.View.OnClickListener;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

final class DeleteClickListener implements OnClickListener {

	final Activity02ShowFile activity;

	DeleteClickListener(Activity02ShowFile activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {

		EventLogger.onEvent(activity, "BianJiYe_BuHao");
		// A result of 101 deletes the word at the cursor. Any other result shows the "press again"
		// reminder while its usage count is below 3.
		activity.clearResult = activity.writeView.clearStrokes();
		if (activity.clearResult == 101) {
			activity.showView.deleteSelectedWord();
			activity.writeView.moveCursor(false);
			activity.handler.sendEmptyMessage(15);
			if (activity.showView.isEmpty()) {
				// Handler message 0 shows a short toast.
				AppUtils.sendMessage(activity.handler, 0, "文件已空！");
			}
		} else {
			if (AppUtils.takeUsage("PARAM_DELETE_USE_REMIND_TIME") < 3) {
				AppUtils.sendMessage(activity.handler, 0, "再按则为删除！");
			}
		}
	}
}
