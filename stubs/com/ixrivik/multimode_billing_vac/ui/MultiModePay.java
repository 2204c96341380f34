package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the VAC billing SDK. No payment is made here: every vacPay answers the callback,
 * on the UI thread once its pay screen would have closed (a second on), that nothing was
 * paid (the callers take "00000" as paid).
 */
public class MultiModePay {
	public static final String UNPAID = "00001";
	public static final String UNPAID_TEXT = "未支付";

	private static final MultiModePay instance = new MultiModePay();

	public interface VacCallBack {
		void VacResult(String status, String errorMsg);
	}

	public static MultiModePay getInstance() {
		return instance;
	}

	public void vacPay(Activity activity, String company, String game, String itemName, String phone,
			String money, String command, String orderId, final VacCallBack callBack) {
		new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				callBack.VacResult(UNPAID, UNPAID_TEXT);
			}
		}, 1000);
	}
}
