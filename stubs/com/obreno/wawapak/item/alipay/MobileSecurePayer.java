package com.obreno.wawapak.item.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the AliPay secure-payment service (a billing service, not available here): it
 * takes every order and answers it not paid, as the result text the service hands back to the
 * caller's handler.
 */
public class MobileSecurePayer {
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.obtainMessage(what, "resultStatus={4000};memo={未支付};result={}").sendToTarget();
		return true;
	}
}
