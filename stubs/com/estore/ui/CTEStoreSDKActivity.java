package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the China Telecom eStore pay screen (a billing service, not available here): it
 * answers the order in its extras as not paid (result code 2, "未支付") and closes.
 */
public class CTEStoreSDKActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("resultCode", 2);
		result.putExtra("resultDesc", "未支付");
		result.putExtra("requestId", getIntent().getStringExtra("requestId"));
		setResult(RESULT_OK, result);
		finish();
	}
}
