/*
 * Starts a PayConnect payment when the donation dialog is confirmed. The order id is the device
 * info string, an underscore and the current time in milliseconds. The result goes to a
 * HomeDonatePayResultListener, which gets this listener, the order id, the amount and the remark
 * field.
 */
package MelnoRen.Photo;

import android.content.DialogInterface;
import android.widget.EditText;

import com.wanpu.pay.PayConnect;

import MelnoRen.Photo.data.AppUtils;

final class DonateDialogClickListener implements DialogInterface.OnClickListener {

	final Activity01MelnoRen activity;
	
	private final EditText etMoney;
	private final EditText etRemark;
	
	
	DonateDialogClickListener(Activity01MelnoRen activity, EditText etMoney, EditText etRemark) {
		this.activity = activity;
		this.etMoney = etMoney;
		this.etRemark = etRemark;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// 调用sdk，在sdk中显示支付窗口
		String uStringId = AppUtils.buildDeviceInfo(Activity01MelnoRen.getContext(activity));
		// 模拟产生订单号
		final String mTextOrderId = uStringId + "_"
				+ System.currentTimeMillis();
		String tTime = etMoney.getText().toString();
		float tMoney;
		// An empty amount field pays 1. Other text must parse as a float, so "5.5" gives 5.5f and
		// non-numeric text makes parseFloat throw NumberFormatException.
		if (tTime.equals("")) {
			tMoney = 1f;
		} else {
			tMoney = Float.parseFloat(tTime);
		}

		String productName = "手写聊天，打赏";
		String productDesc = "手写聊天，打赏";
		PayConnect.getInstance(Activity01MelnoRen.getContext(activity)).pay(
				Activity01MelnoRen.getContext(activity), mTextOrderId, uStringId, tMoney,
				productName, productDesc, null,
				new HomeDonatePayResultListener(this, mTextOrderId, tMoney, etRemark));
	}

}
