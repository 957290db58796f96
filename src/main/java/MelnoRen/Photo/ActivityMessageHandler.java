/*
 * Runs UI work for Activity02ShowFile on the handler's thread, chosen by msg.what: centered short
 * or long toasts, a reminder dialog that cannot be cancelled, a per-second title countdown,
 * resizing the write view from the saved height, a blinking hint, and red marking of the character
 * at the write cursor. Several cases post further messages through activity.handler, forming
 * chains that run until their stop condition or until the activity is destroyed.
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

import MelnoRen.Photo.data.AppUtils;

final class ActivityMessageHandler extends Handler {
	final Activity02ShowFile activity;

	ActivityMessageHandler(Activity02ShowFile activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Dropping messages once the activity is destroyed also ends the countdown and blink
		// chains, since they only continue by re-posting from here.
		if (activity.destroyed)
			return;
		super.handleMessage(msg);
		switch (msg.what) {
		// For cases 0, 1 and 6, msg.obj must be a String, or the cast throws.
		case 0:
			activity.toastBuilder
					.setMessage((String) msg.obj).setDuration(Toast.LENGTH_SHORT)
					.setGravity(Gravity.CENTER).show();
			break;
		case 1:
			activity.toastBuilder
					.setMessage((String) msg.obj).setDuration(Toast.LENGTH_LONG)
					.setGravity(Gravity.CENTER).show();
			break;
		case 6:
			new AlertDialog.Builder(activity)
					.setTitle("提醒")
					.setMessage((String) msg.obj)
					.setCancelable(false)
					.setPositiveButton("知道了。。。",
							null)
					.show();
			break;
		case 9: {
			final int num = msg.arg1;
			if (num > 0) {
				final String sTitle = "手写记事本" + "(" + num + "s)";
				final SpannableString countdown = new SpannableString(sTitle);
				// The red span runs from the last '(' to the end, so for arg1 = 3 only "(3s)" is
				// colored; the next message carries 2 and arrives one second later.
				countdown.setSpan(
						new ForegroundColorSpan(Color.RED),
						sTitle.lastIndexOf('('), sTitle.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				activity.titleText.setText(countdown);
				final Message nextMsg = activity.handler.obtainMessage();
				nextMsg.what = 9;
				nextMsg.arg1 = num - 1;
				activity.handler.sendMessageDelayed(nextMsg,
						1000);
			} else {
				Activity02ShowFile.grantFreeWords(activity);
				activity.titleText.setText("手写记事本");
			}
			break;
		}
		case 12: {
			final int height = AppUtils.prefs.getInt(
					"PARAM_WRITE_VIEW_HEIGHT", 500);
			activity.resizeWriteView(height);
			break;
		}
		case 13:
			activity.hintView1.setTextColor(Color.RED);
			activity.hintView2.setTextColor(Color.RED);
			// Cases 13 and 14 re-post each other: the hints stay red for 100 ms, then white for
			// 8000 ms, and the cycle repeats.
			activity.handler.sendEmptyMessageDelayed(
					14, 100);
			break;
		case 14:
			activity.hintView1.setTextColor(Color.WHITE);
			activity.hintView2.setTextColor(Color.WHITE);
			activity.handler.sendEmptyMessageDelayed(
					13, 8000);
			break;
		case 15: {
			final int errorIndex = activity.writeView.getCursorIndex();
			final String sText = activity.inputEdit.getText().toString();
			if (sText.length() > 3) {
				final SpannableString display = new SpannableString(sText);
				display.setSpan(
						new ForegroundColorSpan(Color.RED),
						errorIndex, errorIndex + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				activity.inputEdit.setText(display);
				activity.writeView.setCursorIndex(errorIndex);
				// errorIndex + 1 must not pass the text length, or setSpan throws; with 10
				// characters and index 2 the selection lands at 5, and with 4 characters at 2.
				final int newPosition = activity.inputEdit.getText().length() > errorIndex + 3 ? errorIndex + 3
						: errorIndex;
				activity.inputEdit.setSelection(newPosition);
			}
			break;
		}
		default:
			break;
		}
	}
}
