/*
 * Declares two calls: one sets the order text, the other starts a payment with data.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** The AliPay helper (AliPayHelp) as Party3Util calls it. */
public interface AliPayInterface {
	void setOrderInfo(String orderInfo);

	void mobilePay(Activity context, String data);
}
