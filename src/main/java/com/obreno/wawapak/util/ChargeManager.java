/*
 * Turns a confirmed one-item ChargeMenu into a charge, always reading index 0 of the menu's
 * arrays. Card, HK and Google charges go through order, which shows the wait, records the item's
 * flag and the menu on ChargeCenterActivity, and then sends the money request. The server's order
 * reply is routed by that flag. SMS charges are handed to ChargeTask, and CMCC charges to
 * ChargeSceneActivity.sendFull.
 */
package com.obreno.wawapak.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.activity.ChargeSceneActivity;
import com.obreno.wawapak.communication.ChargeTask;
import com.obreno.wawapak.item.billing.ChargeSecurity;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

/**
 * Starts the charge of a one-item menu (as ChargeCenterActivity.chargeMenuBuilder makes it) once
 * the player has confirmed it. Orders go to the server, whose order reply (0x640112) Party3Util
 * handles by ChargeCenterActivity.flag; SMS charges go out from the phone.
 */
public class ChargeManager {
	/** The open "wait to continue" dialog (CommonDialog type 777). */
	public static Dialog waitContinueDialog;

	/** Sends the item's SMS command to its number; the time stamp spaces SMS charges 30 s apart. */
	public static void smsCharge(ChargeMenu menu, Activity context) {
		WaWaSystem.lastSNSChargeTime = System.currentTimeMillis();
		// The item's send count (loopTimes[0]) goes to ChargeTask with the number and the command.
		new ChargeTask(context).initSmsInfo(menu.sendTo[0], menu.command[0], menu.loopTimes[0]);
	}

	/** The CMCC point charge (offered over CMWAP only): the charge-up request with the CMCC user id and key. */
	public static void cmcc2Charge(ChargeMenu menu, Activity context) {
		ChargeSceneActivity.sendFull(menu.itemID[0], menu.money[0], menu.type[0], menu.sp[0]);
	}

	/** The CMCC charge of a billing point, whose price the server knows, on the current tab. */
	public static void pointCharge(int point) {
		// The money is sent as 0, and the tab comes from ChargeCenterActivity.clickType.
		ChargeSceneActivity.sendFull(point, 0, ChargeCenterActivity.clickType);
	}

	/** A phone-card charge: the form's bundle holds the account, the card's serial ("") and password. */
	public static void cardCharge(Bundle bundle, ChargeMenu menu) {
		order(WaWaSystem.getActivity(), menu, bundle.getInt("userID"), bundle.getString(""),
				bundle.getString("password"));
	}

	/** The HK platform's charge to the player's own account. */
	public static void hk_threeCharge(ChargeMenu menu, Activity context) {
		// toUserID is set before hkCharge, which reads it.
		ChargeCenterActivity.toUserID = String.valueOf(WaWaSystem.sysUser.getIntValue(0));
		hkCharge(menu, context);
	}

	/** The HK platform's charge to the account in ChargeCenterActivity.toUserID. */
	public static void hkCharge(ChargeMenu menu, Activity context) {
		// toUserID must be a decimal int; Integer.parseInt throws NumberFormatException otherwise.
		order(context, menu, Integer.parseInt(ChargeCenterActivity.toUserID), null, null);
	}

	/** Google billing: orders the item, whose key is the product; the order id then starts the purchase. */
	public static void googleCharge(ChargeMenu menu, Activity context) {
		// The product is stored before the order, so it is there when the order reply arrives.
		ChargeSecurity.productID = menu.menuKey[0];
		// The account is sent as 0, with no card data.
		order(context, menu, 0, null, null);
	}

	private static void order(Activity context, ChargeMenu menu, int toUserId, String data, String extra) {
		WaWaSystem.showWait(context, null, null);
		// The flag and the menu are stored before the request, so the reply finds them.
		ChargeCenterActivity.flag = menu.flag[0];
		ChargeCenterActivity.chargingMenu = menu;
		// The money is divided by 100 with integer division, so 1050 sends 10. Type 12 sends 0 and
		// every other type sends 1.
		AllMessage.sendRequestRequestLXMoney(toUserId, menu.money[0] / 100, menu.sp[0],
				String.valueOf(menu.spServiceId[0]), menu.type[0] == 12 ? 0 : 1, menu.flag[0], data, extra);
	}
}
