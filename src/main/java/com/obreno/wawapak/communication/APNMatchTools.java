/*
 * Static checks of the SIM operator code and the active network. All of them reach the system
 * services through WaWaSystem's current activity.
 */
package com.obreno.wawapak.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obreno.wawapak.scene.WaWaSystem;

/**
 * The phone's operator, read from its SIM card (mobile country and network code), and its
 * access point: China Mobile (YD), China Unicom (LT) and China Telecom (DX).
 */
public class APNMatchTools {
	/** The access point of China Mobile's WAP gateway. */
	public static final String CMWAP = "cmwap";

	private static String simOperator() {
		TelephonyManager tm = (TelephonyManager) WaWaSystem.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// A missing service or operator becomes an empty string, which matches none of the codes,
		// so every operator check is then false.
		String op = tm == null ? null : tm.getSimOperator();
		return op == null ? "" : op;
	}

	/**
	 * Each code is compared with equals against the whole operator string, so a code with extra
	 * digits does not match.
	 */
	private static boolean isOperator(String... codes) {
		String op = simOperator();
		for (String c : codes)
			if (op.equals(c))
				return true;
		return false;
	}

	public static boolean isYDOperator() {
		return isOperator("46000", "46002", "46004", "46007", "46008");
	}

	public static boolean isLTOperator() {
		return isOperator("46001", "46006", "46009");
	}

	public static boolean isDXOperator() {
		return isOperator("46003", "46005", "46011");
	}

	/** Whether the phone is online over the mobile network through the given access point. */
	public static boolean isNetworkCMWAPAvailable(String apn) {
		ConnectivityManager cm = (ConnectivityManager) WaWaSystem.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True only when the active network is connected, is a mobile one, and has extra info
		// equal, ignoring case, to apn, for example CMWAP. Wi-Fi always gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& apn.equalsIgnoreCase(info.getExtraInfo());
	}
}
