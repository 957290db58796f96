/*
 * Receives the payment result for one donation order: when this very order is paid it thanks the
 * user, closes the pay view, confirms the order and records the donation, while a result 0 for
 * some other order id is only confirmed.
 */
package MelnoRen.Photo;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

final class DonatePayResultListener implements PayResultListener {
	DonatePayResultListener(DonateDialogListener listener, String orderId, float amount, EditText remarkInput) {
		this.donateListener = listener;
		this.orderId = orderId;
		this.amount = amount;
		this.remarkInput = remarkInput;
	}

	final DonateDialogListener donateListener;
	private final float amount;
	private final String orderId;
	private final EditText remarkInput;

	@Override
	public final void onPayFinish(Context context, String paidOrderId, int result, String errorMsg, int productID, float price, String tax) {
		// Only result 0 together with a matching order id reaches the thank-you dialog; any other
		// result is ignored.
		if (result == 0 && orderId.equals(paidOrderId)) {
			new AlertDialog.Builder(ShowFileActivity.getContext(donateListener.activity)).setCancelable(true).setTitle("温馨提示").setMessage("打赏成功，谢谢您！").setPositiveButton("确定", null).show();
			PayConnect.getInstance(ShowFileActivity.getContext(donateListener.activity)).closePayView(context);
			PayConnect.getInstance(ShowFileActivity.getContext(donateListener.activity)).confirm(paidOrderId, productID);
			// The amount is passed in hundredths, rounded to the nearest one, so 1.5 becomes 150.
			ShowFileActivity.recordDonation(donateListener.activity, Math.round(amount * 100.0f), remarkInput.getText().toString());
		} else if (result == 0 && !orderId.equals(paidOrderId)) {
			PayConnect.getInstance(ShowFileActivity.getContext(donateListener.activity)).confirm(paidOrderId, productID);
		}
	}
}
