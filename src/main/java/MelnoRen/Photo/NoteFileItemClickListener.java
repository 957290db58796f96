package MelnoRen.Photo;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import com.analytics.agent.EventLogger;

final class NoteFileItemClickListener implements AdapterView.OnItemClickListener {

	final Activity01MelnoRen activity;
	
	
	private NoteFileItemClickListener(Activity01MelnoRen activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor.
	 */
	NoteFileItemClickListener(Activity01MelnoRen activity, byte marker) {
		this(activity);
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// 点击列表项进入编辑板
		activity.currentFileId = Integer.valueOf((String) ((HashMap<?, ?>) activity.fileList.get((int) arg3))
				.get("FileID"));
		activity.openFile(activity.currentFileId, (String) ((HashMap<?, ?>) activity.fileList
				.get((int) arg3)).get("FileName"), false);
		EventLogger.onEvent(Activity01MelnoRen.getContext(activity), "ShouYe_DianLieBiaoXiang");
	}

}
