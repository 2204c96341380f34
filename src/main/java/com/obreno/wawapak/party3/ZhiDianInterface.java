/*
 * Hooks for the ZhiDian platform, each given the current screen: SDK setup, login, the two
 * logouts, finishing and a web view.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** A ZhiDian platform helper, as Party3Util, MainMenuActivity and HallActivity call it (other builds supply it). */
public interface ZhiDianInterface {
	void initSDK(Activity context);

	void login(Activity context);

	void logout(Activity context);

	void logoutAll(Activity context);

	void finish(Activity context);

	void showWebView(Activity context);
}
