/*
 * Declares an init call and an SMS send that takes a user id and a fee as ints.
 */
package com.obreno.wawapak.party3;

import android.content.Context;

/** The China Telecom SMS helper (CTSMSHelp) as Party3Util calls it. */
public interface CTSMSInterface {
	void initApp(Context context);

	void sendCTSMS(int gameUserId, int fee);
}
