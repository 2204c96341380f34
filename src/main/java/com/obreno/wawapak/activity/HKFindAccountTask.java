/*
 * Passes 0 as the repeat count, which ChargeTask raises to a single send; the result hint appears
 * on the current activity.
 */
package com.obreno.wawapak.activity;

import com.obreno.wawapak.communication.ChargeTask;
import com.obreno.wawapak.scene.WaWaSystem;

/** The HK find-account request of dialog 25: like HKAuth.sendSMSMessage(address, text), the SMS imsi to the number mdn. */
public class HKFindAccountTask {
	public static void sendSMSMessage(String mdn, String imsi) {
		new ChargeTask(WaWaSystem.getActivity()).initSmsInfo(mdn, imsi, 0);
	}
}
