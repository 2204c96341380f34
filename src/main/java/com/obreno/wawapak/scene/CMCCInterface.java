/*
 * Reads the China Mobile charge account from WaWaSystem.sysUser: the id from int slot 0 and the
 * key from object slot 7, the same slots that WaWaSystem.saveSystemSetting stores.
 */
package com.obreno.wawapak.scene;

/**
 * The account that a China Mobile point charge names: the player's id and key (password). The
 * index is the account's slot; this client has one, 0.
 */
public class CMCCInterface {

	public static String getUserID(int index) {
		return String.valueOf(WaWaSystem.sysUser.getIntValue(0));
	}

	public static String getUserKEY(int index) {
		return (String) WaWaSystem.sysUser.getObjectValue(7);
	}

	/** Whether the account has a key. */
	public static boolean checkKey(int index) {
		return getUserKEY(index) != null;
	}
}
