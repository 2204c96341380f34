package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.PayValueBean;

/**
 * Stand-in for the UniPay billing SDK. No payment is made here: every pay call answers the
 * callback, on the activity's UI thread, that nothing was paid. Exit finishes the activity; the
 * selected server is kept.
 */
public class UniPay {
	/** The answer's code; the callers take 1 as paid. */
	public static final int UNPAID = 2;
	public static final String UNPAID_TEXT = "未支付";

	private static final UniPay instance = new UniPay();
	String serverId, serverName;

	public interface UniPayCallBack {
		void PayResult(int paycode, String result_msg);
	}

	public static UniPay getInstance() {
		return instance;
	}

	public void init(Context context, GameBaseBean baseBean) {
	}

	public void setPaySelected(boolean first, boolean second) {
	}

	public void setCpOtherPay(boolean cpOtherPay) {
	}

	public void pay(Activity activity, PayValueBean valueBean, final UniPayCallBack callBack) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				callBack.PayResult(UNPAID, UNPAID_TEXT);
			}
		});
	}

	public void upompResultOnActivity(Intent data) {
	}

	public void exit(Activity activity) {
		activity.finish();
	}

	public void selectedsrv(Activity activity, String serverId, String serverName) {
		this.serverId = serverId;
		this.serverName = serverName;
	}
}
