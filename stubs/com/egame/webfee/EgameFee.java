package com.egame.webfee;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the China Telecom egame fee SDK (a billing service, not available here): every SMS
 * payment is answered failed (not paid) on the UI thread, to the listener given at init.
 */
public class EgameFee {
	private static EgameFeeResultListener listener;

	public static void init(Context context, EgameFeeResultListener resultListener) {
		listener = resultListener;
	}

	/**
	 * All three arguments are ignored; the real SDK bills the given fee.
	 */
	public static void payBySms(int gameUserId, int fee, boolean showDialog) {
		final EgameFeeResultListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.egameFeeFailed();
				}
			});
		}
	}
}
