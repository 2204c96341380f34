package com.obreno.wawapak.item.alipay;

import android.util.Log;

/** Part of the stand-in for the AliPay secure-payment helpers: their log. */
public class BaseHelper {
	public static void log(String tag, String info) {
		Log.i(tag, info);
	}
}
