package com.obreno.wawapak.scene;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 计费的信息
 */
public final class ChargeMenu implements Serializable 
{
	/**
	 * Payment channel codes. Each value is distinct, but they are not in numeric order and leave
	 * gaps (57, 58, 60 and 64 are unused), so check every entry before adding one. FLAG_QUERY at
	 * 1700 sits far outside the 3–68 range of the others.
	 */
	public static final int FLAG_LHTB = 66;
	public static final int FLAG_ALIPAY_FREE = 65;
	public static final int FLAG_DUOKU_LT_CARD = 62; // 多酷联通充值卡
	public static final int FLAG_DUOKU_DX_CARD = 63; // 多酷电信充值卡
	public static final int FLAG_DUOKU_YD_CARD = 61; // 多酷移动充值卡
	public static final int FLAG_PAPASDK = 67;
	public static final int FLAG_QIANBAOSDK =  59;
	public static final int FLAG_SMSYZM = 56; // 短信认证支付
	public static final int FLAG_IPAYNOW = 55;
	public static final int FLAG_MEIZU = 54; // 魅族
	public static final int FLAG_QIANBAO = 53;
	public static final int FLAG_AIBEI = 52;
	public static final int FLAG_CHANGBA = 51;
	public static final int FLAG_UNIONPAY = 50;// 无卡支付
	public static final int FLAG_TENPAY = 48; // 腾讯
	public static final int FLAG_WEIXIN = 35; // 微信
	public static final int FLAG_HUAWEI = 32; // 华为
	public static final int FLAG_LTWOSMS = 29; // 联通沃商店
	public static final int FLAG_WOQIN_SMS = 30; // 沃亲网短信支付
	public static final int FLAG_XIAOMIWEIXIN = 68;// 小米微信
	public static final int FLAG_EGAME = 36;
	public static final int FLAG_SKYSDK  = 26;//天翼账号开发sdk
	public static final int FLAG_360_SMS = 22; // 360短代
	public static final int FLAG_SMSII = 21; // 短代II
	public static final int FLAG_CMSDK = 23; // 移动2.0SDK
	/**
	 * These three are mutable, process-wide statics placed among the constants. Being static, they
	 * are not part of the serialized form and start as false in each new process.
	 */
	public static boolean MMInitFlag = false;
	public static boolean LTWOSHOPInitFlag = false;
	public static boolean SamsungInitFlag = false;
	public static final int FLAG_CTSHOP = 18; // 电信充值中心 3.0开放版本
	public static final int FLAG_GoogleV3 = 19; // GooglePlay 3.0版
	public static final int FLAG_LTLINK = 17; // 联通短代Link (合并4.0前四个联通计费方式)
	public static final int FLAG_LTSMS = 16; // 联通短代
	public static final int FLAG_CTSMS = 15; // 电信短代
	public static final int FLAG_MMIAP = 14; // MMIAP计费
	public static final int FLAG_ALIPAY = 13; // 支付宝
	public static final int FLAG_Google = 12;// GooglePlay
	public static final int FLAG_SMS = 11; // 短信
	public static final int FLAG_CMCC2 = 9;
	public static final int FLAG_OTHER = 8; // 其它计费(下面的方式均被此合并)
	public static final int FLAG_WAP_BROWER = 5; // 网页
	public static final int FLAG_HK_THREE = 4; // 香港计费平台
	public static final int FLAG_CHARGE_CARD = 3; // 话费充值卡
	public static final int FLAG_QUERY = 1700; // 查询

	public int ServiceCode;
	public int DepFromAct;
	public boolean isApplyMember;

	/** The menu's items, under the item itemIDParent; the arrays hold count entries each. */
	public int count;
	public int itemIDParent;
	/** The item the player picked. */
	public int currSelect;
	public String title;
	/** The amounts are whole yuan rather than fen. */
	public boolean isDrectFull;
	public int[] itemID, hot, cashType, chargeType, toUser, menuFlag, money, sp, spServiceId, cash, donateCash;
	public String[] name, chargeCmd, menuData, menuKey, description1, description2, description3;
	public byte[][] icon;
	/** Copies of cashType and chargeType. */
	public int[] type, flag;
	/** From chargeCmd: the SMS number (or address) and the command sent to it. */
	public String[] sendTo, command;
	/** "sp,spServiceId". */
	public String[] spServiceID;
	public String[] tips, desc, wapURL;
	public boolean[] isParent;
	public int[] loopTimes;

	/** The charge types this client can charge by (see ChargeCenterActivity and Party3Util.handleCharge). */
	private static final int[] SUPPORTED = { FLAG_CHARGE_CARD, FLAG_HK_THREE, FLAG_WAP_BROWER, FLAG_OTHER,
			FLAG_CMCC2, FLAG_SMS, FLAG_Google, FLAG_ALIPAY, FLAG_MMIAP, FLAG_CTSMS, FLAG_LTSMS, FLAG_LTLINK,
			FLAG_CTSHOP, FLAG_DUOKU_YD_CARD, FLAG_DUOKU_LT_CARD, FLAG_DUOKU_DX_CARD };
	
	/**
	 * ServiceCode 0 and isApplyMember false equal Java's field defaults. DepFromAct starting at 1
	 * rather than 0 is the only value this constructor really sets.
	 */
	public ChargeMenu(){
		ServiceCode = 0;
		DepFromAct = 1;
		isApplyMember = false;
	}

	/** A menu of count items: each array holds count entries. */
	public ChargeMenu(int itemIDParent, int count) {
		this();
		this.itemIDParent = itemIDParent;
		this.count = count;
		try {
			for (Field f : ChargeMenu.class.getFields()) {
				if (f.getType().isArray() && !Modifier.isStatic(f.getModifiers())) {
					f.set(this, Array.newInstance(f.getType().getComponentType(), count));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Drops the items whose charge type this client cannot charge by. */
	public void clearNonSupport() {
		boolean[] keep = new boolean[count];
		for (int i = 0; i < count; i++) {
			for (int f : SUPPORTED) {
				keep[i] |= flag[i] == f;
			}
		}
		keep(keep);
	}

	/** Drops the items of the charge type. */
	public void clearNonSupport(int chargeType) {
		boolean[] keep = new boolean[count];
		for (int i = 0; i < count; i++) {
			keep[i] = flag[i] != chargeType;
		}
		keep(keep);
	}

	/** Keeps the items marked, in every array of the menu. */
	private void keep(boolean[] keep) {
		int n = 0;
		for (boolean k : keep) {
			n += k ? 1 : 0;
		}
		try {
			for (Field f : ChargeMenu.class.getFields()) {
				Object a = f.get(this);
				if (a != null && a.getClass().isArray() && Array.getLength(a) == count) {
					Object b = Array.newInstance(a.getClass().getComponentType(), n);
					for (int i = 0, j = 0; i < count; i++) {
						if (keep[i]) {
							Array.set(b, j++, Array.get(a, i));
						}
					}
					f.set(this, b);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		count = n;
	}
}
