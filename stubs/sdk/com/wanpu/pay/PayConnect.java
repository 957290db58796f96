// Stand-in for the billing SDK (not available). It answers unpaid; only a test's own call to
// answerPaid(true) makes it answer paid.
package com.wanpu.pay;

import android.content.Context;

public class PayConnect {

	private static PayConnect instance;
	private static boolean paid = false;

	public static PayConnect getInstance(Context context) {
		if (instance == null) {
			instance = new PayConnect();
		}
		return instance;
	}

	/** For tests only. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public void pay(Context context, String orderId, String userId, float price, String goodsName, String goodsDesc,
			String notifyUrl, PayResultListener listener) {
		if (paid) {
			listener.onPayFinish(context, orderId, 0, "支付成功", 1, price, goodsName);
		} else {
			listener.onPayFinish(context, orderId, -1, "未支付", 0, price, goodsName);
		}
	}

	public void closePayView(Context context) {
	}

	public void confirm(String orderId, int payType) {
	}
}
