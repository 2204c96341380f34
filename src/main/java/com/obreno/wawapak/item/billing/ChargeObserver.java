/*
 * Receives billing results from ChargeHandler. Support is written straight into
 * ChargeCenterActivity's static flag. A purchase result is posted to the given handler, which ends
 * the wait and shows a success or failure dialog on the current activity.
 */
package com.obreno.wawapak.item.billing;

import android.app.Activity;
import android.os.Handler;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.WaWaSystem;

/** The charge centre's listener of the billing service; it acts on the screen's handler. */
public class ChargeObserver {
	private final Handler handler;

	public ChargeObserver(Handler handler) {
		this.handler = handler;
	}

	/** Google charges are offered (Party3Util.handleGoogleMessage) only where billing is supported. */
	void onBillingSupported(boolean supported) {
		ChargeCenterActivity.support = supported;
	}

	void onPurchaseStateChange(String productId, final boolean paid) {
		// Posted so the dialog is built on the handler's thread, whatever thread reports the
		// purchase. productId is not read.
		handler.post(new Runnable() {
			public void run() {
				Activity activity = WaWaSystem.getActivity();
				WaWaSystem.ignoreWait();
				GameHelp.basicDialog(activity, activity.getString(paid ? R.string.charge_success : R.string.charge_fail));
			}
		});
	}
}
