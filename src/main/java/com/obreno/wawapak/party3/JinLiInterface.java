/*
 * Declares an init call, an order-id request for a menu, and a charge by order id.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

import com.obreno.wawapak.scene.ChargeMenu;

/** A JinLi platform helper, as Party3Util calls it (other builds supply it). */
public interface JinLiInterface {
	void initApp(Activity context);

	void getOrderID(Activity context, ChargeMenu menu);

	void charge(Activity context, String orderId);
}
