package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the ipaynow pay plug-in (a billing service, not rebuilt): its screen takes no money
 * and answers at once that the payment was cancelled (respCode 02).
 */
public class IpaynowPlugin {

	private static Object payLoading;

	public static void setPayLoading(Object loading) {
		payLoading = loading;
	}

	public static void pay(Activity activity, String payInfo) {
		activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("payInfo", payInfo), 1);
	}

	public static class PayActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_OK, new Intent().putExtra("respCode", "02").putExtra("respMsg", "用户取消"));
			finish();
		}
	}
}
