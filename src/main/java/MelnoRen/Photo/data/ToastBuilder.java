package MelnoRen.Photo.data;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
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
		this.toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
		this.textView = new TextView(this.context);
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.spToPx(this.context));
		this.textView.setTextColor(Color.WHITE);
		int padding = (int) AppUtils.dpToPx(this.context, 10);
		this.textView.setPadding(padding, padding, padding, padding);
		this.textView.setBackgroundResource(2130837581);
		this.textView.setGravity(Gravity.CENTER);
		this.toast.setView(this.textView);
	}

	public final ToastBuilder setDuration(int duration) {
		this.toast.setDuration(duration);
		return this;
	}

	/**
	 * Resets the duration to LENGTH_SHORT and the gravity to BOTTOM, so call setDuration after this for another
	 * duration to stick.
	 */
	public final ToastBuilder setMessage(String message) {
		this.textView.setText(message);
		this.toast.setDuration(Toast.LENGTH_SHORT);
		setGravity(Gravity.BOTTOM);
		return this;
	}

	public final void show() {
		this.toast.show();
	}

	/**
	 * BOTTOM gets a 36dp vertical offset, TOP gets 52dp and any other value none. Returns the
	 * Toast, not this builder.
	 */
	public final Toast setGravity(int gravity) {
		switch (gravity) {
		case Gravity.BOTTOM:
			this.toast.setGravity(gravity, 0, (int) AppUtils.dpToPx(this.context, 36));
			break;
		case Gravity.TOP:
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
