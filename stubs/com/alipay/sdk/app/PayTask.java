package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's pay call (a billing service, not rebuilt): it takes no money and answers
 * every order as left unpaid by the user, in Alipay's result form.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Ignores the order and returns at once; Alipay's call blocks while its pay screen runs.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
