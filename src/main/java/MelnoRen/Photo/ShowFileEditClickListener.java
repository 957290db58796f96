package MelnoRen.Photo;

import android.view.View;

import com.analytics.agent.EventLogger;

final class ShowFileEditClickListener implements View.OnClickListener{

	final ShowFileActivity activity;
	
	
	ShowFileEditClickListener(ShowFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Saves only when the write view holds no strokes or its input type is 1; both events are logged
		// only after a save.
		if (activity.writeView.isEmpty()
				|| activity.writeView.getInputType() == 1) {
			//保存编辑板内容
			activity.saveWriteWord();
			EventLogger.onEvent(ShowFileActivity.getContext(activity), "BianJiYe_Hao");
			EventLogger.onEvent(ShowFileActivity.getContext(activity), "BianJiYe_XieZiGeShu");
		}
	}

}
