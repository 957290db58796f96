/*
 * Turns messages posted from other parts of the show-file screen into UI changes on the handler's
 * looper.
 */
package MelnoRen.Photo;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 消息处理
 *
 */
final class ShowFileMessageHandler extends Handler {
	
	final ShowFileActivity activity;
	
	
	ShowFileMessageHandler(ShowFileActivity activity) {
		this.activity = activity;
	}

	/**
	 * Dispatches UI messages by what: 0 and 1 show a short or long toast of obj, 2 a modal
	 * dialog, 3 a hint, 4 progress text, 15 a highlight.
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive after the activity is destroyed are dropped, so no toast or dialog
		// is shown against a window that is gone.
		if(activity.isDestroyed)//判断活动页面是否结束
			return;
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: // 弹出提示
			activity.toastBuilder.setMessage((String) msg.obj).setDuration(Toast.LENGTH_SHORT).setGravity(Gravity.CENTER).show();
			break;
		case 1:// 弹出提示
			activity.toastBuilder.setMessage((String) msg.obj).setDuration(Toast.LENGTH_LONG).setGravity(Gravity.CENTER).show();
			break;
		case 2:// 弹出窗口提示
			new AlertDialog.Builder(ShowFileActivity.getContext(activity))
					.setTitle("提醒")
					.setMessage((String) msg.obj)
					.setCancelable(false)
					.setPositiveButton("知道了。。。",null)
					.show();
			break;
		case 3:
			activity.showHint((String) msg.obj);
			break;
		case 4:
			activity.progressText.setText((String) msg.obj);
			break;
		case 15:// 高亮当前位置并移动光标
			int cursorIndex = activity.writeView.getCursorIndex();
			String editStr = activity.noteEdit.getText().toString();
			// Text of three characters or fewer is left as it is.
			if (editStr.length() > 3) {
				// The red span covers the one character at cursorIndex, so cursorIndex must be
				// below the text length.
				SpannableString spanStr = new SpannableString(editStr);
				spanStr.setSpan(new ForegroundColorSpan(Color.RED),
						cursorIndex, cursorIndex + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				activity.noteEdit.setText(spanStr);
				// The cursor index read before setText is stored back into writeView.
				activity.writeView.setCursorIndex(cursorIndex);
				// 防止光标位置越界
				int index = activity.noteEdit.getText().length() > cursorIndex + 3 ? cursorIndex + 3
						: cursorIndex;
				// The selection goes three places past the cursor when the text is long enough,
				// otherwise it stays at the cursor. With length 10, cursor 5 gives 8 and cursor 7
				// gives 7.
				activity.noteEdit.setSelection(index);
			}
			break;
		}
	}

}
