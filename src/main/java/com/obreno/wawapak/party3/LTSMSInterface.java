/*
 * Declares one send that takes a menu and an order id.
 */
package com.obreno.wawapak.party3;

import com.obreno.wawapak.scene.ChargeMenu;

/** The China Unicom SMS helpers (LTSMSHelp, LTSMSHelp2) as Party3Util calls them. */
public interface LTSMSInterface {
	void sendCTSMS(ChargeMenu menu, String orderId);
}
