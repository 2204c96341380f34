/*
 * A Handler bound to one activity that reacts to a single message code and ignores all others.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.WaWaSystem;

/** Shows the MM SDK's failed initialisation (message 10000, its text in obj) on the charging screen. */
public class IAPHandler extends Handler {
	private final Activity activity;

	public IAPHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10000) {
			WaWaSystem.ignoreWait();
			// obj must be a String, or the cast throws ClassCastException.
			GameHelp.basicDialog(activity, (String) msg.obj);
		}
	}
}
