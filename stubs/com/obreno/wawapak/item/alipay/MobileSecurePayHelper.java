package com.obreno.wawapak.item.alipay;

import android.content.Context;

/** Part of the stand-in for the AliPay secure-payment service: the service is always there. */
public class MobileSecurePayHelper {
	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
