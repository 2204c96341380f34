/*
 * Holds the activity used to look up the hint text and to show the result dialog.
 */
package com.obreno.wawapak.communication;

import android.app.Activity;
import android.telephony.SmsManager;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.GameHelp;

/** Sends a charge or activation SMS through the phone's SmsManager and tells the player whether it went out. */
public class ChargeTask {
	private final Activity activity;

	public ChargeTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sends content (a short command, one SMS) to address loopTimes times, at least once: a charge
	 * of several SMS takes several. May run off the UI thread: the hint is shown on it.
	 */
	public void initSmsInfo(String address, String content, int loopTimes) {
		// The hint starts as the success text and switches to the failure text only if sending
		// throws. A throw on a later repeat therefore reports failure even though earlier copies
		// went out.
		int hint = R.string.ID_ChargeTask_19;
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// Zero or a negative count still sends once; a count of 3 sends three identical
			// messages.
			for (int i = 0; i < Math.max(1, loopTimes); i++) {
				smsManager.sendTextMessage(address, null, content, null, null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			hint = R.string.ID_ChargeTask_17;
		}
		final String text = activity.getString(hint);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GameHelp.basicDialog(activity, text);
			}
		});
	}
}
