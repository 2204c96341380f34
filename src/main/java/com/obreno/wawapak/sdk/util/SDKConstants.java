/*
 * Holds only public static final constants: 66 String names prefixed NAME_ and 75 int values
 * prefixed TAG_. Every NAME_ suffix except LTWSHOW has a TAG_ constant with the same suffix. Nine
 * TAG_ constants have no NAME_ partner. Each field is a compile-time constant, so javac copies its
 * value into every class that reads it. A changed value takes effect there only after that class
 * is recompiled too.
 */
package com.obreno.wawapak.sdk.util;

/**
 * The class has no instance fields or methods, and every field is final. Nothing here holds state
 * that can change at run time, and no call order applies.
 */
public class SDKConstants {
	/*******************************************************************************************
	 * name
	 ******************************************************************************************/

	//==================注意注册唯一的TAG，修改SDK时必须修改
	//==================如果与两个SDK冲突那么Manifest,重新加入meta-data
	public static final String NAME_BUBUGAO = "BuBuGao";
	/**
	 * Each NAME_ value is an exact string literal, and the literals all differ, including close
	 * pairs such as "MM318" and "MM3182" or "LXGG" and "LXGGYC". A new name stays distinct only if
	 * it differs from every existing literal as a whole string, not just by a prefix.
	 */
	public static final String NAME_CMSDK_QUDAO="cmsdk_qudao";
	public static final String NAME_KUPAI="KuPai";
	public static final String NAME_OPPO="Oppo";
	public static final String NAME_HUAWEI="HuaWei";
	/**
	 * The TAG_ block has TAG_LTWSHOP but no TAG_LTWSHOW, so matching this name to its tag by
	 * identical suffix fails.
	 */
	public static final String NAME_LTWSHOW="LtWShop";
	public static final String NAME_CTSMEGAME="CTSMS_EGAME";
	public static final String NAME_FUHAO="FuHao";
	public static final String NAME_DKSINGLE="DKSingle";
	public static final String NAME_MO9 = "mo9";
	public static final String NAME_DAODAOPAY= "daodaopay";
	public static final String NAME_LXDJ = "lxdj";
	public static final String NAME_AIDIAN="AiDian";
	public static final String NAME_CTSHOPNEW = "CTShop3.0.1";
	public static final String NAME_360SDK = "360SDK";
	public static final String NAME_JFWY = "jfwy";
	public static final String NAME_ANZHI = "AnZhi";
	public static final String NAME_Admob = "Admob";
	public static final String NAME_KUYUNEW="KuYuSdk20140925";
	public static final String NAME_KUYUPUSH="KuYuPush";
	public static final String NAME_LXLYGG="LXLYGG";
	public static final String NAME_SKY_ZHIMENG= "SkyMdo_ZhiMeng";
	public static final String NAME_XIAOMIWEIXIN= "XiaoMiWeiXin";
	public static final String NAME_QIANBAOSDK = "QianBaoSdk";
	public static final String NAME_XY= "XY";
	public static final String NAME_LHTB= "Lhtb";
	public static final String NAME_PAPASDK= "PaPaSdk";
	public static final String NAME_WSZ= "WeiShengZhe";
	public static final String NAME_MM3182= "MM3182";
	public static final String NAME_LEWA = "LeWa";
	public static final String NAME_LXSDK = "LXSdk";
	public static final String NAME_KUWO = "KuWo";
	public static final String NAME_SDK3G = "SDK3G";
	public static final String NAME_JINLI = "JinLi";
	public static final String NAME_LXGG = "LXGG";
	public static final String NAME_LXGGYC = "LXGGYC";
	public static final String NAME_HAIMA = "HaiMa";
	public static final String NAME_MSDK = "MSDK";
	public static final String NAME_JIAWEI = "JiaWei";
	public static final String NAME_XUNXIAO = "XunXiao";
	public static final String NAME_SKYWEIXIN = "SkyWeiXin";
	public static final String NAME_MM318= "MM318";
	public static final String NAME_MEIZU= "MeiZu";
	public static final String NAME_GOOGLE= "Google";
	public static final String NAME_EGAME_ACCOUNT= "EgameAccount";
	public static final String NAME_UC= "UC";
	public static final String NAME_UUC= "UUC";
	public static final String NAME_MTDL= "MtDlPay";
	public static final String NAME_AIBEI= "AiBei";
	public static final String NAME_CHANGBA="changba";
	public static final String NAME_CHANGBAPAY="changba1.3";
	public static final String NAME_QIANBAO="QianBao";
	public static final String NAME_ITOOLS= "iTools";
	public static final String NAME_CMSDK_TONGYONG="cmsdk_ty"; //中国移动通用代码计费点
	public static final String NAME_CTSMEGAME_SINGLE= "CTSMS_EGAME_SINGLE";
	public static final String NAME_UMANDROID= "UMANDROID";
	public static final String NAME_XIAOMI= "XiaoMi";
	public static final String NAME_PPSDK = "PPSDK";
	public static final String NAME_TESTIN = "Testin";
	public static final String NAME_QQWEIXIN = "QQWeiXin";
	public static final String NAME_UMENG_PUSH = "umengPush";
	public static final String NAME_SDK37 = "37sdk";

	public static final String NAME_JIFENG = "JiFeng";
	public static final String NAME_GEFU = "GeFu";

	public static final String NAME_KUGOU = "KuGou";
	public static final String NAME_GAME17173="Game17173";
	/*******************************************************************************************
	 * TAG
	 ******************************************************************************************/

	//==========TAG注意:int类型，需要是没用过的值
	public static final int TAG_BUBUGAO = 4105;
	/**
	 * All TAG_ values lie between 4097 and 4228 (0x1001 to 0x1084), and no two are equal. They
	 * fall in runs that start at multiples of 16 above 4096, such as 4112 to 4121 and 4128 to
	 * 4137. This leaves unused gaps such as 4106 to 4111, 4218 to 4223, and 4225 to 4226. A new
	 * tag chosen from a gap or above the top cannot collide with an existing one.
	 */
	public static final int TAG_CMSDK_QUDAO=4099;
	public static final int TAG_KUPAI=4097;
	public static final int TAG_OPPO=4098;
	public static final int TAG_HUAWEI=4101;
	public static final int TAG_LTWSHOP=4102;
	public static final int TAG_CTSMEGAME=4104;
	public static final int TAG_FUHAO=4103;
	public static final int TAG_DKSINGLE=4100;
	public static final int TAG_MO9 = 4115;
	public static final int TAG_DAODAOPAY= 4116;
	public static final int TAG_LXDJ = 4117;
	public static final int TAG_AIDIAN=4113;
	public static final int TAG_CTSHOPNEW = 4201;
	public static final int TAG_360SDK = 4128;
	public static final int TAG_JFWY = 4212;
	public static final int TAG_ANZHI = 4119;
	public static final int TAG_Admob = 4180;
	public static final int TAG_KUYUNEW=4144;
	public static final int TAG_KUYUPUSH=4211;
	public static final int TAG_LXLYGG=4209;
	public static final int TAG_SKY_ZHIMENG= 4131;
	public static final int TAG_XIAOMIWEIXIN= 4227;
	public static final int TAG_QIANBAOSDK = 4214;
	/**
	 * This is one of the nine TAG_ constants with no NAME_ string beside it. The pairing between
	 * the two blocks is by suffix only and is not complete in either direction.
	 */
	public static final int TAG_SMSYZM= 4210;
	public static final int TAG_XY= 4132;
	public static final int TAG_LHTB= 4215;
	public static final int TAG_ALIPAY= 4112;
	public static final int TAG_ALIPAYFREE= 4224;
	public static final int TAG_PAPASDK= 4216;
	public static final int TAG_WSZ= 4183;
	public static final int TAG_MM3182= 4198;
	public static final int TAG_LEWA = 4145;
	public static final int TAG_LXSDK = 4135;
	public static final int TAG_KUWO = 4133;
	public static final int TAG_SDK3G = 4118;
	public static final int TAG_JINLI = 4176;
	public static final int TAG_LXGG = 4168;
	public static final int TAG_LXGGYC = 4182;
	public static final int TAG_HAIMA = 4162;
	public static final int TAG_MSDK = 4163;
	public static final int TAG_JIAWEI = 4165;
	public static final int TAG_XUNXIAO = 4161;
	public static final int TAG_SKYWEIXIN = 4166;
	public static final int TAG_MM318= 4178;
	public static final int TAG_MEIZU= 4200;
	public static final int TAG_GOOGLE= 4179;
	public static final int TAG_EGAME_ACCOUNT= 4184;
	public static final int TAG_UC= 4196;
	public static final int TAG_UUC= 4213;
	public static final int TAG_MTDL= 4195;
	public static final int TAG_AIBEI= 4194;
	public static final int TAG_CHANGBA=4146;
	public static final int TAG_QIANBAO= 4197;
	public static final int TAG_ITOOLS= 4193;
	public static final int TAG_CMSDK_TONGYONG=4114; //中国移动通用代码计费点
	public static final int TAG_CTSMEGAME_SINGLE= 4120;
	public static final int TAG_UMANDROID= 4199;
	/**
	 * TAG_CTSHOP (4121) and TAG_CTSHOPNEW (4201) are distinct values. Only TAG_CTSHOPNEW has a
	 * NAME_ partner.
	 */
	public static final int TAG_CTSHOP= 4121;
	public static final int TAG_XIAOMI= 4167;
	public static final int TAG_PPSDK = 4164;
	public static final int TAG_TESTIN = 4217;
	public static final int TAG_CHANGBAPAY=4192;
	public static final int TAG_QQWEIXIN = 4147;
	public static final int TAG_UMENG_PUSH = 4185;
	public static final int TAG_DATAUS  = 4136;
	public static final int TAG_MMIAP = 4137;
	public static final int TAG_GEFU = 4134;
	/**
	 * At 4228 this is the largest TAG_ value, so any tag above it is free of clashes.
	 */
	public static final int TAG_GAME17173= 4228;
	public static final int TAG_SDK37 = 4177;
	public static final int TAG_IPAYNOW = 4208;
	public static final int TAG_TENPAY = 4169;
	public static final int TAG_UNIONPAY = 4181;

	/**
	 * Despite the blank lines around them, TAG_JIFENG (4130) and TAG_KUGOU (4129) sit in the same
	 * run as the others, filling part of 4128 to 4137.
	 */
	public static final int TAG_JIFENG = 4130;

	public static final int TAG_KUGOU = 4129;
}
