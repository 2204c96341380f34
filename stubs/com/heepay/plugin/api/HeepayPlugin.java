package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Heepay pay plug-in (a billing service, not rebuilt): its screen takes no money
 * and answers at once with result code 4128 and respCode -1 (failed).
 */
public class HeepayPlugin {

	public static void pay(Activity activity, String payInfo) {
		activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("payInfo", payInfo), 1);
	}

	public static class PayActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(4128, new Intent().putExtra("respCode", "-1"));
			finish();
		}
	}
}
