/*
 * Starts a payment when the donation dialog's button is pressed, using the amount typed in the
 * dialog and a fresh order id; DonatePayResultListener receives the outcome together with the
 * remark field.
 */
package MelnoRen.Photo;

import MelnoRen.Photo.data.AppUtils;

import android.content.DialogInterface;
import android.widget.EditText;

import com.wanpu.pay.PayConnect;

final class DonateDialogListener implements DialogInterface.OnClickListener {
	DonateDialogListener(ShowFileActivity activity, EditText amountInput, EditText remarkInput) {
		this.activity = activity;
		this.amountInput = amountInput;
		this.remarkInput = remarkInput;
	}

	private final EditText amountInput;
	final ShowFileActivity activity;
	private final EditText remarkInput;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String deviceInfo = AppUtils.buildDeviceInfo(ShowFileActivity.getContext(activity));
		// The order id is the device info, an underscore and the millisecond clock, so repeated
		// donations get distinct ids that the result listener can match.
		String orderId = deviceInfo + "_" + System.currentTimeMillis();
		float amount = 1.0f;
		String amountText = amountInput.getText().toString();
		// An empty amount field keeps the default of 1.0.
		if (!amountText.equals("")) {
			amount = Float.parseFloat(amountText);
		}
		PayConnect.getInstance(ShowFileActivity.getContext(activity)).pay(ShowFileActivity.getContext(activity), orderId, deviceInfo,
				amount, "手写聊天，打赏", "手写聊天，打赏", null, new DonatePayResultListener(this, orderId, amount, remarkInput));
	}
}
