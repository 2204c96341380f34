/*
 * Holds the player's membership state in one static Member and routes a membership purchase to a
 * payment path. The path is chosen from the menu's first flag and, for one flag, from the platform
 * name. canBuyMember reads a per-carrier boolean string resource. The dialogs in this package
 * consult isMember, getMemberPeriod and canBuyMember, while the setters are the only way the shown
 * code changes the shared state.
 */
package com.obreno.wawapak.member;

import android.os.Message;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.party3.Party3Util;
import com.obreno.wawapak.party3.SamsungInterface;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ChargeManager;
import com.obreno.wawapak.util.Locale;

public class MemberManager {
	public static int ServiceCode;
	/**
	 * A single shared instance; every static accessor below reads or writes it, and it is never
	 * reset here.
	 */
	static Member member = new Member();
	public static ChargeMenu buyMemberMenu;

	public static boolean isMember() {
		return member.memberIdentity;
	}

	public static void requestJinNang() {
		AllMessage.requestJinNang();
	}

	public static int getMemberPeriod() {
		return member.memberPeriod;
	}

	public static void setMemberIdentity(boolean flag) {
		member.memberIdentity = flag;
	}

	public static void setMemberPeriod(int period) {
		member.memberPeriod = period;
	}

	public static void applyForMember() {
		AllMessage.requestApplyMember();
	}

	public static void buyMember(ChargeMenu menu) {
		System.out.println("buy Member");
		// Only single-item menus are accepted, because every branch below reads index 0 of the
		// menu arrays. Anything else returns silently.
		if (menu == null || menu.count != 1) {
			return;
		}
		int type = menu.flag[0];
		switch (type) {
		// The four card flags break without starting any charge.
		case ChargeMenu.FLAG_CHARGE_CARD:
		case ChargeMenu.FLAG_DUOKU_YD_CARD:
		case ChargeMenu.FLAG_DUOKU_LT_CARD:
		case ChargeMenu.FLAG_DUOKU_DX_CARD:
			break;
		case ChargeMenu.FLAG_HK_THREE:
			ChargeManager.hk_threeCharge(menu, WaWaSystem.getActivity());
			break;
		case ChargeMenu.FLAG_CMCC2:
			// For this flag and the SMS flag, a missing SIM shows an error dialog and stops before
			// any charge starts.
			if (!GameHelp.getSimCardState()) {
				GameHelp.basicDialog(
						WaWaSystem.getActivity(),
						Locale.get(WaWaSystem.getActivity(),
								R.string.sim_card_state_erro));
				return;
			}
			ChargeManager.cmcc2Charge(menu, WaWaSystem.getActivity());
			break;
		case ChargeMenu.FLAG_SMS:
			if (!GameHelp.getSimCardState()) {
				GameHelp.basicDialog(
						WaWaSystem.getActivity(),
						Locale.get(WaWaSystem.getActivity(),
								R.string.sim_card_state_erro));
				return;
			}
			ChargeManager.smsCharge(menu, WaWaSystem.getActivity());
			break;
		case ChargeMenu.FLAG_Google:
			if (WaWaSystem.getPlatform().equals(Party3Util.NAME_ND91)) {
				WaWaSystem
						.showWait(
								WaWaSystem.getActivity(),
								WaWaSystem
										.getActivity()
										.getString(R.string.common_loading_data),
								"...");
				// The pending menu is stored on ChargeCenterActivity.chargingMenu before the
				// request is sent.
				ChargeCenterActivity.chargingMenu = menu;
				// t is 0 when ChargeCenterActivity.clickType is TYPE_CASH and 1 otherwise.
				int t = 0;
				if (ChargeCenterActivity.clickType == ChargeCenterActivity.TYPE_CASH) {
					t = 0;
				} else {
					t = 1;
				}
				// Integer division drops the remainder; a money value of 1050 sends 10. The
				// arguments after t differ from the next branch, which sends 6 and the menu's
				// first description instead of 0 and null.
				AllMessage.sendRequestRequestLXMoney(0, menu.money[0] / 100,
						menu.sp[0], String.valueOf(menu.spServiceId[0]), t, 0,
						null, null);
			} else if (WaWaSystem.getPlatform().equals("TCLBank")
					&& menu.sp[0] == 8239) {
				int t = 0;
				if (ChargeCenterActivity.clickType == ChargeCenterActivity.TYPE_CASH) {
					t = 0;
				} else {
					t = 1;
				}
				WaWaSystem.showWait(WaWaSystem.getActivity(), null,
						null);
				AllMessage.sendRequestRequestLXMoney(0, menu.money[0] / 100,
						menu.sp[0], String.valueOf(menu.spServiceId[0]), t,
						6, menu.desc[0], null);
			} else if (WaWaSystem.getPlatform().equals("samsung")) {
				SamsungInterface SamsungPHelp = (SamsungInterface) Party3Util
						.getMMIAPHelp(Party3Util.TAG_SAMSUNG);
				// The platform helper is initialised on demand when ChargeMenu.SamsungInitFlag is
				// false, before the purchase call.
				if (!ChargeMenu.SamsungInitFlag) {
					SamsungPHelp.initApp(WaWaSystem.getActivity());
				}
				SamsungPHelp.purchase(menu);
			} else {
				ChargeManager.googleCharge(menu, WaWaSystem.getActivity());
			}
			break;
		default:
			// Every flag not listed above goes to Party3Util.handleCharge with the full menu.
			Party3Util.handleCharge(WaWaSystem.mContext, menu.flag[0], menu);
			break;
		}
	}

	/**
	 * Only shows the loading wait indicator; no request is sent from this method.
	 */
	public static void requestMemberDetail() {
		WaWaSystem.showWait(WaWaSystem.mContext,
				WaWaSystem.mContext.getString(R.string.common_loading_data),
				"...");
	}

	public boolean execute(Message msg) {
		return true;
	}

	/**
	 * Starts as true, so a carrier matched by none of the three checks can always buy. For a
	 * matched carrier, Boolean.parseBoolean yields true only for the text "true" in any letter
	 * case; any other resource value, empty text included, blocks buying.
	 */
	public static boolean canBuyMember() {
		boolean canBuy = true;
		if (APNMatchTools.isYDOperator()) {
			canBuy = Boolean.parseBoolean(WaWaSystem.getActivity()
					.getResources().getString(R.string.can_buy_member_yd));
		} else if (APNMatchTools.isLTOperator()) {
			canBuy = Boolean.parseBoolean(WaWaSystem.getActivity()
					.getResources().getString(R.string.can_buy_member_lt));
		} else if (APNMatchTools.isDXOperator()) {
			canBuy = Boolean.parseBoolean(WaWaSystem.getActivity()
					.getResources().getString(R.string.can_buy_member_dx));
		}
		return canBuy;
	}
}
