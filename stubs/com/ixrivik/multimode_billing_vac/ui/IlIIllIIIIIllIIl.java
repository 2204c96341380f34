package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * Stand-in for the VAC billing SDK's demo click listener (kept under the SDK's name): starts a
 * payment with demo values and shows the SDK's answer as a Toast.
 */
public class IlIIllIIIIIllIIl implements View.OnClickListener {
	private final Activity activity;

	public IlIIllIIIIIllIIl(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		MultiModePay.getInstance().vacPay(activity, "示例公司", "示例游戏", "道具", "0000-00000000", "1", "001",
				String.valueOf(System.currentTimeMillis()), new MultiModePay.VacCallBack() {
					public void VacResult(String status, String errorMsg) {
						Toast.makeText(activity, status + " " + errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
