package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for UnionPay's pay screen (a billing service, not rebuilt): it takes no money and
 * answers at once that the payment was cancelled.
 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always "cancel", at once; UnionPay's own screen lets the user pay the order named by tn
		// and may also answer "success" or "fail".
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
