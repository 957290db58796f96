/*
 * Handles the payment result for a donation started from the home screen's dialog. When the
 * payment succeeds it thanks the user, confirms the order and records the amount through the home
 * activity.
 */
package MelnoRen.Photo;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

final class HomeDonatePayResultListener implements PayResultListener {

	final DonateDialogClickListener parent;
	
	/**
	 * The order id this dialog created. Results for other orders are still confirmed but are not
	 * thanked or recorded.
	 */
	private final String mTextOrderId;
	/**
	 * The amount in currency units, as a float; it is turned into cents only when the donation is
	 * recorded.
	 */
	private final float tMoney;
	/**
	 * The remark is read when the payment succeeds, so it is whatever the field holds at that
	 * moment.
	 */
	private final EditText etRemark;
	
	
	HomeDonatePayResultListener(DonateDialogClickListener parent, String mTextOrderId, float tMoney, EditText etRemark) {
		this.parent = parent;
		this.mTextOrderId = mTextOrderId;
		this.tMoney = tMoney;
		this.etRemark = etRemark;
	}

	@Override
	public final void onPayFinish(Context arg0, String arg1, int status,
			String arg3, int arg4, float arg5, String arg6) {
		// Only a success for this dialog's own order shows thanks and records the donation; the
		// amount goes in as cents, so 1.5 becomes 150.
		if (status == 0 && mTextOrderId.equals(arg1)) {
			new AlertDialog.Builder(Activity01MelnoRen.getContext(parent.activity)).setCancelable(true)
					.setTitle("温馨提示").setMessage("打赏成功，谢谢您！")
					.setPositiveButton("确定", null).show();
			// The pay view is closed before the order is confirmed and before the donation record
			// starts.
			PayConnect.getInstance(Activity01MelnoRen.getContext(parent.activity)).closePayView(arg0);
			// 用户支付成功后，请调用confirm方法对该交易进行确认。
			PayConnect.getInstance(Activity01MelnoRen.getContext(parent.activity)).confirm(arg1, arg4);
			// 支付成功，记录打赏
			parent.activity.recordDonation(Math.round(tMoney * 100f), etRemark.getText()
					.toString());
		} else if (status == 0 && !mTextOrderId.equals(arg1)) {
			// A successful result for another order is confirmed but shows no message and records
			// nothing. A non-zero status does nothing at all.
			PayConnect.getInstance(Activity01MelnoRen.getContext(parent.activity)).confirm(arg1, arg4);
		}
	}

}
