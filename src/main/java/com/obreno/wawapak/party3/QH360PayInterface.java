/*
 * Declares the helper's init, account, payment and cleanup calls. The password, user id and token
 * are handed over as Strings through three setters, and the pay call takes the money as text too.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** A 360 platform helper, as Party3Util, MainMenuActivity and HallActivity call it (other builds supply it). */
public interface QH360PayInterface {
	void qh360init(Activity context);

	void qh360Login(Activity context);

	void qh360Register(Activity context);

	void qh360_switch_account(Activity context);

	void qh360Bbs(Activity context);

	void qh360_Anti_Addiction(Activity context);

	void qh360_set_waWaPassWord(String password);

	void qh360_set_userid(String userId);

	void qh360_set_token(String token);

	void qh360Pay(Activity context, String money, String orderId, String productId, String name, String url);

	void qh360_destroy(Activity context);
}
