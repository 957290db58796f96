package MelnoRen.Photo.data;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastBuilder {
	private Toast toast;
	private TextView textView;
	private Context context;

	/**
	 * Replaces the toast's default view with a padded TextView whose text size is the fixed 11sp
	 * value from AppUtils.spToPx.
	 */
	public ToastBuilder(Context ctx) {
		this.context = ctx;
		this.toast = Toast.makeText(this.context, "", 0);
		this.textView = new TextView(this.context);
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.spToPx(this.context));
		this.textView.setTextColor(-1);
		int padding = (int) AppUtils.dpToPx(this.context, 10);
		this.textView.setPadding(padding, padding, padding, padding);
		this.textView.setBackgroundResource(2130837581);
		this.textView.setGravity(17);
		this.toast.setView(this.textView);
	}

	public final ToastBuilder setDuration(int duration) {
		this.toast.setDuration(duration);
		return this;
	}

	/**
	 * Resets the duration to 0 and the gravity to 80, so call setDuration after this for another
	 * duration to stick.
	 */
	public final ToastBuilder setMessage(String message) {
		this.textView.setText(message);
		this.toast.setDuration(0);
		setGravity(80);
		return this;
	}

	public final void show() {
		this.toast.show();
	}

	/**
	 * Gravity 80 gets a 36dp vertical offset, 48 gets 52dp and any other value none. Returns the
	 * Toast, not this builder.
	 */
	public final Toast setGravity(int gravity) {
		switch (gravity) {
		case 80:
			this.toast.setGravity(gravity, 0, (int) AppUtils.dpToPx(this.context, 36));
			break;
		case 48:
			this.toast.setGravity(gravity, 0, (int) AppUtils.dpToPx(this.context, 52));
			break;
		default:
			this.toast.setGravity(gravity, 0, 0);
		}
		return this.toast;
	}

	public final void cancel() {
		this.toast.cancel();
	}

}
