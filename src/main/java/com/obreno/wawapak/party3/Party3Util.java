/*
 * Routes in-game recharge requests to third-party billing helpers and finishes them when the
 * server reply with an order or request id arrives. Helpers are created by reflection from a
 * numeric tag in getMMIAPHelp and used through per-platform interfaces. The active platform is
 * found by comparing WaWaSystem.getPlatform(), or two resource strings, with the NAME_ constants,
 * and the first matching branch wins. A usual flow stores the selected ChargeMenu in
 * ChargeCenterActivity.chargingMenu and sends AllMessage.sendRequestRequestLXMoney with an
 * operation code; handle640112 then reads that stored menu and the static fields set earlier to
 * finish the payment. initApp and quit give per-platform setup and logout.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.unipay_sdk.R;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.item.billing.ChargeSecurity;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.Locale;

/**
 * All state is static, so the charge flows below share one set of fields. A second charge started
 * before the first reply arrives overwrites the stored menu and the saved selection.
 */
public class Party3Util {
    private static String Tag = "Party3Util";

    /**
     * Keys for getMMIAPHelp. Every TAG_ value, including TAG_ALIPAY, TAG_LEDOU and TAG_QYMP
     * further down, is distinct, so each tag picks at most one helper class.
     */
    public static final int TAG_ND91 = 3;
    public static final int TAG_TCLBANK = 5;
    public static final int TAG_SAMSUNG = 6;
    public static final int TAG_CTSMS = 7;
    public static final int TAG_MMIAP = 8;
    public static final int TAG_DIANJIN91 = 10;
    public static final int TAG_DUOKU = 11;
    public static final int TAG_JINLI = 12;
    public static final int TAG_LTSMS = 13;
    public static final int TAG_LTLINK = 14;
    public static final int TAG_CTSHOP = 15;
    public static final int TAG_SDK2066 = 16;
    public static final int TAG_SDK3G = 17;
    public static final int TAG_SINAHALL = 18;
    public static final int TAG_ZHIDIAN = 19;
    public static final int TAG_BUBBILING = 20;
    public static final int TAG_YAYA = 24;
    public static final int TAG_JINGDONG = 21;
    public static final int TAG_JIAYOU = 22;
    public static final int TAG_QH360 = 23;
    public static final int TAG_TWBILLING = 4;
    public static final int SDK2066 = 0;

    /************跟第三方计费对接需要的标志******************/
    public static final int TAG_ALIPAY = 9;  //支付宝
    public static final int TAG_LEDOU = 1;   //乐逗
    public static final int TAG_QYMP  = 2;
    /*************以下为跟TCL计费对接************/
    public static final int TCLBANK_SP=8239;  //TCL所用的sp值
    /*************以下为第三方平台的登录方式************/
    public static final int LOGON_TYPE_ZHIDIAN=28;//智点平台
    public static final int LOGON_TYPE_SINA=33;//新浪平台
    public static final int LOGON_TYPE_YAYA=31;//雅雅平台

    /**
     * With TCLBANK_SP, one of the only two sp values for which belongSP returns true. That lets
     * handleGoogleMessage fall through to the double-confirm dialog.
     */
    public static final int MMIAP_SP=8241;  //MM计费所用的sp值
    /**
     * Compared with WaWaSystem.getPlatform() using equals, except NAME_JINLI, which is matched
     * with startsWith, so NAME_JINLI_LIANTONG also takes every JinLi branch. NAME_QH360 and
     * NAME_SINAHALL are compared with resource strings instead of the platform value.
     */
    public static String NAME_LEDOU="LeDou";
    public static String NAME_QYMP="QYMP";
    public static String NAME_ND91="91sdk";
    public static String NAME_TWBILLING="TWBilling";
    public static String NAME_TCLBANK ="TCLBank";
    public static String NAME_SAMSUNG="samsung";
    public static String NAME_CTSMS="CTSMS";
    public static String NAME_MMIAP="MMIAP";
    public static String NAME_ALIPAY="AliPay";
    public static String NAME_DIANJIN91 = "DianJin91";
    public static String NAME_DUOKU = "DuoKu";
    public static String NAME_JINLI = "JinLi";
    public static String NAME_JINLI_LIANTONG = "JinLi_LianTong";
    public static String NAME_LTSMS = "LTSMS";
    public static String NAME_LTLINK = "LTLink";
    public static String NAME_CTSHOP = "CTShop";
    public static String NAME_SDK2066 = "SDK2066";
    public static String NAME_SDK3G = "SDK3G";
    public static String NAME_SINAHALL = "SinaSDK";
    public static String NAME_ZHIDIAN = "ZhiDian";
    public static String NAME_BUBBILING = "Bubbling";
    public static String NAME_JINGDONG = "JingDong";
    public static String NAME_JIAYOU = "JiaYou";
    public static String NAME_QH360 = "Qh360";
    public static String NAME_YAYA = "Yaya";

    /**
     * Holds whichever helper getMMIAPHelp built last, for any tag. A successful lookup replaces
     * it. A failed lookup, or a tag without a case, leaves it unchanged, and it is then returned
     * as it stands.
     */
    private static Object MMIAPHelp=null;
    /**
     * Dialog text shown in place of a charge when the ID code starts with neither accepted prefix,
     * both in handleCharge and in handle640112.
     */
    private static String CT_HINT ="亲，您使用的不是电信手机号哟，选错了吧？赶快重新选一个呗！";

    public static boolean LTClickFlag=false;

    /**
     * Second comma-separated part of the FLAG_SMS reply in handle640112. It is stored before
     * WaWaSystem.sendSms runs.
     */
    public static String smsOrder=null;

    /**
     * Selection saved by handleGoogleMessage for the BUBBILING and QH360 platforms and read back
     * in handle640112's FLAG_Google branch, where the reply carries only the order id. money keeps
     * the menu's raw amount, not divided by 100. index is saved only for BUBBILING; productId,
     * flag and url only for QH360.
     */
    private static long money = 0;
    private static String description = "";
    private static int productId = 0;
    private static int flag = 0;
    private static String url = "";
    private static int index = -1;
    /**
     * Creates and initialises the helper for the current platform. Only the first matching branch
     * runs, and a platform with no branch here, for example NAME_MMIAP, gets no setup. Each branch
     * builds a new helper instance through getMMIAPHelp and calls that platform's own init method.
     */
    public static void initApp(Activity context){

        if(WaWaSystem.getPlatform().equals(NAME_LEDOU)){
            LeDouInterface help = (LeDouInterface)getMMIAPHelp(Party3Util.TAG_LEDOU);
            help.initApp();
        }

        else if(WaWaSystem.getPlatform().equals(NAME_QYMP)){
            QympInterface help = (QympInterface)getMMIAPHelp(Party3Util.TAG_QYMP);
            help.initApp(context);
        }

        else if(WaWaSystem.getPlatform().equals(NAME_ND91)){
            Nd91Interface help=(Nd91Interface)getMMIAPHelp(TAG_ND91);
            help.initApp(context);
        }
        else if(WaWaSystem.getPlatform().equals(NAME_TWBILLING)) {
            TWBillingInterface help=(TWBillingInterface)getMMIAPHelp(TAG_TWBILLING);
            help.initApp(context);
        }
        else if(WaWaSystem.getPlatform().equals(NAME_DIANJIN91)){
            DianJin91Interface help=(DianJin91Interface)getMMIAPHelp(TAG_DIANJIN91);
            help.initApp(context);
        }
        else if(WaWaSystem.getPlatform().startsWith(NAME_JINLI)){
            JinLiInterface help=(JinLiInterface)getMMIAPHelp(TAG_JINLI);
            help.initApp(context);
        }
        else if(WaWaSystem.getPlatform().equals(NAME_SDK2066)){
            SDK2066Interface help=(SDK2066Interface)getMMIAPHelp(Party3Util.TAG_SDK2066);
            help.initSDK(context);
        }
        else if(WaWaSystem.getPlatform().equals(NAME_SDK3G)){
            SDK3GInterface help=(SDK3GInterface)getMMIAPHelp(Party3Util.TAG_SDK3G);
            help.initSDK(context);
        }
        else if(WaWaSystem.getPlatform().equals(NAME_ZHIDIAN)){
            ZhiDianInterface help=(ZhiDianInterface)getMMIAPHelp(Party3Util.TAG_ZHIDIAN);
            help.initSDK(context);
        }
        else if(WaWaSystem.getPlatform().equals(NAME_BUBBILING)){
            BubblingPayInterface help=(BubblingPayInterface)getMMIAPHelp(Party3Util.TAG_BUBBILING);
            help.bubblingLoginInit(context);
        }
        else if(WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_scrollview_big).equals(NAME_QH360)){
            QH360PayInterface help=(QH360PayInterface)getMMIAPHelp(TAG_QH360);
            help.qh360init(context);
        }
        else if(WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_lineframe_icon).equals(NAME_SINAHALL)){
            SinaInterface help=(SinaInterface)getMMIAPHelp(Party3Util.TAG_SINAHALL);
            help.initApp(context);
        }
        else if(WaWaSystem.getPlatform().equals(NAME_JINGDONG)){
            JingDongInterface help=(JingDongInterface)getMMIAPHelp(Party3Util.TAG_JINGDONG);
            help.initSDK(context);
        }
    }

    /**
     * Instantiates the helper class for the tag by name through its no-argument constructor, so
     * each successful call returns a new object. The return in finally runs even after an
     * exception or error, which discards it. The caller then gets the helper left from an earlier
     * call, or null if none was ever built, and casts it to its interface.
     */
    public static Object getMMIAPHelp(int spName){
        try{
            Log.i(Tag, "spName=" + spName);
            // A tag with no case here, such as TAG_DUOKU, leaves MMIAPHelp as it was.
            switch(spName){
                case  TAG_ND91:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.Nd91Help").newInstance();
                    break;
                case TAG_TWBILLING:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.TWBillingHelp").newInstance();
                    break;
                case  TAG_ALIPAY:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.AliPayHelp").newInstance();
                    break;
                case  TAG_TCLBANK:
                    MMIAPHelp =Class.forName("com.obreno.wawapak.party3.TCLHelp").newInstance();
                    break;
                case TAG_SAMSUNG:
                    MMIAPHelp =Class.forName("com.obreno.wawapak.party3.SamsungHelp").newInstance();
                    break;
                case TAG_CTSMS:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.CTSMSHelp").newInstance();
                    break;
                case TAG_MMIAP:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.MMIAPHelp").newInstance();
                    break;
                case TAG_DIANJIN91:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.DianJin91Help").newInstance();
                    break;
                case TAG_JINLI:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.JinLiHelp").newInstance();
                    break;
                case TAG_LTSMS:
                    // If LTSMSHelp is not present, LTSMSHelp2 is loaded instead. A failure in that
                    // second load goes to the outer catch.
                    try{
                        MMIAPHelp = Class.forName("com.obreno.wawapak.party3.LTSMSHelp").newInstance();
                    }catch(ClassNotFoundException e){
                        MMIAPHelp = Class.forName("com.obreno.wawapak.party3.LTSMSHelp2").newInstance();
                    }
                    break;
                case TAG_LTLINK:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.LinkHelp").newInstance();
                    break;
                case TAG_CTSHOP:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.CTShopHelp").newInstance();
                    break;
                case TAG_SDK2066:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.SDK2066Help").newInstance();
                    break;
                case TAG_SDK3G:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.SDK3GHelp").newInstance();
                    break;
                case TAG_SINAHALL:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.SinaHallHelp").newInstance();
                    break;
                case TAG_ZHIDIAN:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.ZhiDianHelp").newInstance();
                    break;
                case TAG_JINGDONG:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.JingDongHelp").newInstance();
                    break;
                case TAG_JIAYOU:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.JiaYouHelp").newInstance();
                    break;
                case TAG_BUBBILING:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.BubblingPayHelp").newInstance();
                    break;
                case TAG_YAYA:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.YayaHelp").newInstance();
                    break;
                case TAG_QH360:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.QH360PayHelp").newInstance();
                    break;
                case TAG_QYMP:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.QympHelp").newInstance();
                    break;
                case TAG_LEDOU:
                    MMIAPHelp = Class.forName("com.obreno.wawapak.party3.LeDouHelp").newInstance();
                    break;
            }
        }catch(Exception e){
            Log.i(Tag, "MMIAPHelp=" + MMIAPHelp);
            e.printStackTrace();
        }
        finally{
            //链接错误等也不抛出，直接返回当前对象
            Log.i(Tag, "MMIAPHelp=" + MMIAPHelp);
            return MMIAPHelp;
        }
    }

    /**
     * Entry for carrier and wallet charges picked in the charge menu. It stores chargeType and
     * menu in ChargeCenterActivity first, so handle640112 can read chargingMenu when the reply
     * arrives. An unknown chargeType still stores them but sends nothing. menu must be non-null
     * because the log line already reads menu.money.length.
     */
    public static void handleCharge(Activity context,int chargeType,ChargeMenu menu){
        // Clears any wait indicator first. Only the MMIAP branch shows one here; CTSMSCharge,
        // LTSMSCharge, CTShopAskforRequestId and aliPayCharge show their own.
        WaWaSystem.ignoreWait();
        Log.i(Tag, "enter handleCharge flag="+chargeType+" menu size="+menu.money.length);
        ChargeCenterActivity.flag=chargeType;
        ChargeCenterActivity.chargingMenu=menu;
        switch(chargeType){
            case ChargeMenu.FLAG_CTSMS:
                // The CTSMS path needs an ID code with one of two prefixes. Otherwise only the
                // CT_HINT dialog appears and no request is sent.
                if(!GameHelp.getIdCode().startsWith("46003")&&!GameHelp.getIdCode().startsWith("20404")){
                    GameHelp.basicDialog(context, CT_HINT);
                }
                else{
                    // Operation code 8 for CTSMS. FLAG_LTLINK below reuses CTSMSCharge with code
                    // 16, and its reply is later passed to LTLinkCharge.
                    CTSMSCharge(context,menu,8);
                }
                break;
            case ChargeMenu.FLAG_MMIAP:
                WaWaSystem.showWait(context, null, null);
                MMIAPCharge(context,menu);
                break;
            case ChargeMenu.FLAG_LTSMS:
                LTSMSCharge(context,menu);
                break;
            case ChargeMenu.FLAG_LTLINK:
                CTSMSCharge(context,menu,16);
                break;
            case ChargeMenu.FLAG_CTSHOP:
                if(!GameHelp.getIdCode().startsWith("46003")&&!GameHelp.getIdCode().startsWith("20404")){
                    GameHelp.basicDialog(context, CT_HINT);
                }
                else{
                    CTShopAskforRequestId(context,menu);
                }
                break;
            case ChargeMenu.FLAG_ALIPAY:
                aliPayCharge(context,menu);
                break;
        }
    }

    /**
     * Starts a platform-level charge for the item at menu.currSelect, storing flag[0] and menu for
     * the reply. SDK2066, Sina, Bubbling, QH360, SDK3G and Yaya first send a money request with
     * their own operation code (14, 28, 19, 20, 17, 21) and finish in handle640112. JinLi,
     * DianJin91 and TWBilling call their helpers directly. If no branch matches, the
     * double-confirm dialog appears when ChargeCenterActivity.support is set, the platform is ND91
     * or sp[0] passes belongSP; otherwise a not-supported dialog appears.
     */
    public static void handleGoogleMessage(Activity context,ChargeMenu menu){
        ChargeCenterActivity.flag= menu.flag[0];
        ChargeCenterActivity.chargingMenu = menu;
        int moneyType;
        if(WaWaSystem.getPlatform().equals(NAME_SDK2066)){  //SDK2066平台
            WaWaSystem.showWait(context, null, null);
            // moneyType is 0 for TYPE_CASH items and 1 otherwise. The amount sent is menu.money
            // divided by 100 with integer division, so 650 becomes 6.
            if(menu.type[menu.currSelect]== ChargeCenterActivity.TYPE_CASH){
                moneyType=0;
            }
            else
                moneyType=1;
            int type=14;
            AllMessage.sendRequestRequestLXMoney(0, menu.money[menu.currSelect]/100,
                    menu.sp[menu.currSelect], String.valueOf(menu.spServiceId[menu.currSelect]),
                    moneyType, type,null,null);
        }
        else if(WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_lineframe_icon).equals(NAME_SINAHALL)){	//sina大厅平台
            WaWaSystem.showWait(context, null, null);
            if(menu.type[menu.currSelect]== ChargeCenterActivity.TYPE_CASH){
                moneyType=0;
            }
            else
                moneyType=1;
            int type=28;
            AllMessage.sendRequestRequestLXMoney(0, menu.money[menu.currSelect]/100,
                    menu.sp[menu.currSelect], String.valueOf(menu.spServiceId[menu.currSelect]),
                    moneyType, type,null,null);
        } else if (WaWaSystem.getPlatform().startsWith(NAME_JINLI)) {  //金立平台
            // JinLi asks its helper for an order id with the whole menu. The payment itself
            // happens later, when handle640112 calls charge with the reply payload.
            JinLiInterface help = (JinLiInterface) getMMIAPHelp(TAG_JINLI);
            help.getOrderID(WaWaSystem.getActivity(), menu);
            return;
        } else if (WaWaSystem.getPlatform().equals(NAME_DIANJIN91)) {
            DianJin91Interface help = (DianJin91Interface) getMMIAPHelp(TAG_DIANJIN91);
            // DianJin91 charges menu entry 0, whatever currSelect is, and multiplies by 100
            // instead of dividing: 5 becomes 500.
            help.charge(WaWaSystem.getActivity(), menu.money[0] * 100);
            return;
        } else if (WaWaSystem.getPlatform().equals(NAME_TWBILLING)) {
            TWBillingInterface help = (TWBillingInterface) getMMIAPHelp(TAG_TWBILLING);
            help.handleTWCharge(context, menu);
            return;
        } else  if (WaWaSystem.getPlatform().equals(NAME_BUBBILING)) {  //气泡平台
            // Unlike the SDK2066 branch, no wait indicator is shown. The raw amount, the name and
            // the index are saved in the static fields for the order reply.
            if (menu.type[menu.currSelect] == ChargeCenterActivity.TYPE_CASH)
                moneyType = 0;
            else
                moneyType = 1;
            int type = 19;
            AllMessage.sendRequestRequestLXMoney(0, menu.money[menu.currSelect] / 100,
                    menu.sp[menu.currSelect], String.valueOf(menu.spServiceId[menu.currSelect]),
                    moneyType, type, null, null);
            money = menu.money[menu.currSelect];
            description = menu.name[menu.currSelect];
            index = menu.currSelect;
            return;
        } else  if (WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_scrollview_big).equals(NAME_QH360)) {  //360平台
            if (menu.type[menu.currSelect] == ChargeCenterActivity.TYPE_CASH)
                moneyType = 0;
            else
                moneyType = 1;
            int type = 20;
            AllMessage.sendRequestRequestLXMoney(0, menu.money[menu.currSelect] / 100,
                    menu.sp[menu.currSelect], String.valueOf(menu.spServiceId[menu.currSelect]),
                    moneyType, type, null, null);
            // QH360 also saves the item ID, the flag and menuData as the URL. All five values are
            // passed to qh360Pay once handle640112 gets the order id.
            money = menu.money[menu.currSelect];
            description = menu.name[menu.currSelect];
            productId = menu.itemID[menu.currSelect];
            flag = menu.flag[menu.currSelect];
            url = menu.menuData[menu.currSelect];
            return;
        } else if (WaWaSystem.getPlatform().equals(NAME_SDK3G)) {
            WaWaSystem.showWait(context, null, null);
            if (menu.type[menu.currSelect] == ChargeCenterActivity.TYPE_CASH) {
                moneyType = 0;
            } else
                moneyType = 1;
            int type = 17;
            AllMessage.sendRequestRequestLXMoney(0, menu.money[menu.currSelect] / 100,
                    menu.sp[menu.currSelect], String.valueOf(menu.spServiceId[menu.currSelect]),
                    moneyType, type, null, null);
        } else if (WaWaSystem.getPlatform().equals(NAME_YAYA)){     //雅雅
            WaWaSystem.showWait(context, null, null);
            moneyType = (menu.type[menu.currSelect] == ChargeCenterActivity.TYPE_CASH) ? 0 : 1;
            int type = 21;
            AllMessage.sendRequestRequestLXMoney(0, menu.money[menu.currSelect] / 100,
                    menu.sp[menu.currSelect], String.valueOf(menu.spServiceId[menu.currSelect]),
                    moneyType, type, null, null);
        } else if (ChargeCenterActivity.support  || WaWaSystem.getPlatform().equals(NAME_ND91)||belongSP(menu.sp[0])){
            // The confirmation text is a template. Its "type" and "balance" placeholders are
            // replaced with the currency label and with sysUser.getIntValue(58) for beans or
            // sysUser.getIntValue(49) otherwise.
            String information= Locale.get(WaWaSystem.getActivity(), com.obreno.wawagame.jjlord3TH.R.string.charge_double_confirm);
            if(ChargeCenterActivity.clickType==ChargeCenterActivity.TYPE_BEAN){
                information=information.replace("type", Locale.get(WaWaSystem.getActivity(), com.obreno.wawagame.jjlord3TH.R.string.charge_wadou_tips1));
                information=information.replace("balance", String.valueOf(WaWaSystem.sysUser.getIntValue(58)));
            }
            else{
                information=information.replace("type", Locale.get(WaWaSystem.getActivity(), com.obreno.wawagame.jjlord3TH.R.string.charge_wabi_tips1));
                information=information.replace("balance", String.valueOf(WaWaSystem.sysUser.getIntValue(49)));
            }
            GameHelp.matchDialog(WaWaSystem.getActivity(), CommonDialog.TYPE_DOUBLE_CONFIRM, information, menu, 20);
        } else{
            GameHelp.basicDialog(WaWaSystem.getActivity(), context.getString(com.obreno.wawagame.jjlord3TH.R.string.billing_not_supported_message));
        }

    }

    /**
     * 处理640112指令
     */
    public static  void handle640112(int type,String userid){
        // Finishes a charge from the server reply. The userid payload holds an order id, a
        // comma-joined pair or a numeric nonce, depending on type. It relies on the
        // ChargeCenterActivity.chargingMenu stored by the request step. Any exception, such as a
        // null menu or a malformed payload, is printed and dropped, and the user gets no message.
        WaWaSystem.ignoreWait();
        try{
            Log.i(Tag, "enter handleCharge flag="+type+" data="+userid);
            switch(type){
                case ChargeMenu.FLAG_SMS:
                {
                    // Payload "command,order": the first part replaces command[0] of the stored
                    // menu and the second becomes smsOrder. With no comma, content[1] throws and
                    // no SMS is sent.
                    String[] content = userid.split(",");
                    ChargeCenterActivity.chargingMenu.command[0] = content[0];
                    smsOrder = content[1];
                    WaWaSystem.sendSms(ChargeCenterActivity.chargingMenu);
                }
                    break;
                case ChargeMenu.FLAG_ALIPAY:
                    ChargeCenterActivity.flag=-1;
                    AliPayInterface aliPayHelp=(AliPayInterface)getMMIAPHelp(TAG_ALIPAY);
                    // The whole payload is passed to mobilePay as the order string, after
                    // ChargeCenterActivity.flag is reset to -1.
                    aliPayHelp.mobilePay(WaWaSystem.getActivity(), userid);
                 break;
                case ChargeMenu.FLAG_CTSMS:
                    // Same two-prefix check as handleCharge. On failure only CT_HINT is shown and
                    // nothing is sent.
                    if(!GameHelp.getIdCode().startsWith("46003")&&!GameHelp.getIdCode().startsWith("20404")){
                            GameHelp.basicDialog(WaWaSystem.getActivity(), CT_HINT);
                    }
                    else{
                        ChargeCenterActivity.flag=-1;
                        CTSMSInterface help=(CTSMSInterface)getMMIAPHelp(Party3Util.TAG_CTSMS);
                        help.initApp(WaWaSystem.getActivity());
                        String sendData=userid;
                        // For a payload "x,y" only y is used. Its last nine characters are parsed
                        // as the user id: "1234567890123" gives index 4 and 567890123, which
                        // always fits in an int. Fewer than nine characters makes substring throw,
                        // and the catch below handles it.
                        if(sendData.split(",").length==2)
                        {
                            sendData=sendData.split(",")[1];
                        }
                        int index=sendData.length()-9;
                        int gameuserid=Integer.parseInt(sendData.substring(index));
                        // The amount follows the request rule: used as is when isDrectFull is set,
                        // divided by 100 otherwise.
                        int money = ChargeCenterActivity.chargingMenu.money[ChargeCenterActivity.chargingMenu.currSelect];
                        if(ChargeCenterActivity.chargingMenu.isDrectFull==false)
                            money /= 100;
                        help.sendCTSMS(gameuserid, money);
                    }
                break;
                case ChargeMenu.FLAG_MMIAP:
                    WaWaSystem.ignoreWait();
                    MMIAPInterface mmiapHelp=(MMIAPInterface)getMMIAPHelp(Party3Util.TAG_MMIAP);
                    mmiapHelp.purchase(WaWaSystem.getActivity(), userid, ChargeCenterActivity.chargingMenu);
                  break;
                case ChargeMenu.FLAG_LTSMS:
                    // LTSMS passes the stored menu and the untouched payload to its helper.
                    LTSMSInterface ltsmsHelp=(LTSMSInterface)getMMIAPHelp(TAG_LTSMS);
                    ltsmsHelp.sendCTSMS(ChargeCenterActivity.chargingMenu,userid);
                    break;
                case ChargeMenu.FLAG_LTLINK:
                    // The payload serves as the LTLink order id.
                    LTLinkCharge(WaWaSystem.getActivity(), userid, ChargeCenterActivity.chargingMenu);
                    break;
                case ChargeMenu.FLAG_CTSHOP:
                    // The payload is passed unchanged as CTShopCharge's requestId.
                    CTShopCharge(WaWaSystem.getActivity(), ChargeCenterActivity.chargingMenu, userid);
                    break;
                // Each platform branch breaks after its helper call. For BUBBILING and QH360 the
                // amount and details come from the static fields saved by handleGoogleMessage, not
                // from chargingMenu.
                case ChargeMenu.FLAG_Google:
                    if (WaWaSystem.getPlatform().equals(NAME_SDK2066)) {
                        SDK2066Interface help = (SDK2066Interface) getMMIAPHelp(Party3Util.TAG_SDK2066);
                        help.charge(WaWaSystem.getActivity(), userid, ChargeCenterActivity.chargingMenu);
                        break;
                    } else if (WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_lineframe_icon).equals(NAME_SINAHALL)) {
                        SinaInterface help = (SinaInterface) getMMIAPHelp(Party3Util.TAG_SINAHALL);
                        // Sina charges entry 0's raw amount and description, whatever currSelect
                        // is.
                        help.charge(userid, ChargeCenterActivity.chargingMenu.money[0], ChargeCenterActivity.chargingMenu.desc[0]);
                        break;
                    } else if (WaWaSystem.getPlatform().equals(NAME_SDK3G)) {
                        SDK3GInterface help = (SDK3GInterface) getMMIAPHelp(Party3Util.TAG_SDK3G);
                        // SDK3G also uses entry 0. Its amount is divided by 100 unless isDrectFull
                        // is set.
                        int money = ChargeCenterActivity.chargingMenu.money[0];
                        if (ChargeCenterActivity.chargingMenu.isDrectFull == false)
                            money /= 100;
                        help.charge(WaWaSystem.getActivity(), money, userid);
                        break;
                    } else if (WaWaSystem.getPlatform().startsWith(NAME_JINLI)) {   //金立平台
                        JinLiInterface help = (JinLiInterface) getMMIAPHelp(TAG_JINLI);
                        help.charge(WaWaSystem.getActivity(), userid);
                        break;
                    } else if (WaWaSystem.getPlatform().equals(NAME_BUBBILING)) {  //气泡平台
                        BubblingPayInterface help = (BubblingPayInterface) getMMIAPHelp(Party3Util.TAG_BUBBILING);
                        // index, money and description are the statics saved by
                        // handleGoogleMessage. Before any save they are -1, 0 and an empty string.
                        help.recharge(index, WaWaSystem.getActivity(), userid, money, description);
                        break;
                    } else if (WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_scrollview_big).equals(NAME_QH360) && type == ChargeMenu.FLAG_Google) {  //360平台
                        QH360PayInterface help = (QH360PayInterface) getMMIAPHelp(TAG_QH360);
                        Log.i("TAG", " money: " + String.valueOf(money) + " orderid: " + userid + " productId: " + String.valueOf(productId) + " name: " + description + " url: " + url);
                        // The raw saved amount is turned into text unchanged, so 600 is sent as
                        // "600".
                        help.qh360Pay(WaWaSystem.getActivity(), String.valueOf(money), userid, String.valueOf(productId), description, url);
                        Log.i("TAG", " money: " + String.valueOf(money) + " orderid: " + userid + " productId: " + String.valueOf(productId) + " name: " + description + " url: " + url);
                        break;
                    } else if (WaWaSystem.getPlatform().equals(NAME_ND91)) { //91平台
                        Nd91Interface help = (Nd91Interface) getMMIAPHelp(Party3Util.TAG_ND91);
                        help.charge(WaWaSystem.getActivity(), userid, ChargeCenterActivity.chargingMenu);
                        break;
                    } else if (WaWaSystem.getPlatform().equals(NAME_TCLBANK)){ //TCL
                        WaWaSystem.ignoreWait();
                        TCLInterface tclHelp = (TCLInterface)getMMIAPHelp(TAG_TCLBANK);
                        tclHelp.startTCLIntent(WaWaSystem.getActivity(), userid);
                        break;
                    } else if(WaWaSystem.getPlatform().equals(NAME_YAYA))
                    {  //yaya
                        YayaInterface help = (YayaInterface)getMMIAPHelp(Party3Util.TAG_YAYA);
                        help.charge(userid,ChargeCenterActivity.chargingMenu.money[0]);
                    } else if (WaWaSystem.getPlatform().equals(NAME_TWBILLING)) {
                        // TWBilling only shows the payload text in a dialog.
                        GameHelp.basicDialog(WaWaSystem.getActivity(), userid);
                    } else {
                        // Fallback store billing. The payload must be a decimal long, or parseLong
                        // throws and the outer catch drops it. The productID comes from
                        // ChargeSecurity, and a false result from requestPurchase shows the
                        // not-supported dialog.
                        ChargeSecurity.nonce = Long.parseLong(userid);
                        Log.i(Tag, "mBillingService=" + ChargeCenterActivity.mBillingService + " productID=" + ChargeSecurity.productID);
                        if (!ChargeCenterActivity.mBillingService.requestPurchase(ChargeSecurity.productID, null)) {
                            GameHelp.basicDialog(WaWaSystem.getActivity(), WaWaSystem.getActivity().getString(com.obreno.wawagame.jjlord3TH.R.string.billing_not_supported_message));
                        }
                    }
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores flag and menu for the later reply. For flag 14 with a null desc[0], it shows a
     * failure dialog when the isHasMMCharge resource does not parse as true (parseBoolean accepts
     * only "true", any case); otherwise it runs handleCharge with menu.flag[0]. Every other case
     * opens the full-screen dialog. menu.desc needs at least one element because the log line
     * reads it.
     */
    public static void directCharge(int flag,ChargeMenu menu){
        ChargeCenterActivity.flag=flag;
        ChargeCenterActivity.chargingMenu=menu;
        LogWawa.i("flag="+flag+" desc="+menu.desc[0]);
        if(flag==14&&menu.desc[0]==null && Boolean.parseBoolean(WaWaSystem.getActivity().getResources().getString(com.obreno.wawagame.jjlord3TH.R.string.isHasMMCharge)) == false)  //MM支付desc为null且不支持MM计费时，提示失败
            GameHelp.basicDialog(WaWaSystem.getActivity(), "很遗憾，本次充值失败！话费不足、卡类限制、超过日限或月限、系统升级等可能会导致购买失败。有疑问请电讯：400-555-0100");
        else if(flag==14&&menu.desc[0]==null)
            Party3Util.handleCharge(WaWaSystem.getActivity(),menu.flag[0],menu);
        else
            WaWaSystem.showFullDialog(menu);
    }

    /*************MM支付*************/

    public static void MMIAPCharge(Context context,ChargeMenu menu){
        // The selected command must be "appID,appKey,payCode"; fewer than three comma parts throws
        // here, and nothing here catches it. While ChargeMenu.MMInitFlag is false, only the
        // helper's initApp runs with these values and no request is sent. After that, a money
        // request with operation code 15 goes out.
        int moneyType;
        Log.i("Tag", "menu select=" + menu.currSelect);
        ChargeCenterActivity.chargingMenu=menu;
        String commands=menu.command[menu.currSelect];
        String[]  commandSplit=commands.split(",");
        String appID = commandSplit[0];
        String appKey = commandSplit[1];
        String payCode = commandSplit[2];
        int sp, money;
        MMIAPInterface help = (MMIAPInterface) getMMIAPHelp(Party3Util.TAG_MMIAP);
        if (ChargeMenu.MMInitFlag == false) {
            help.initApp(WaWaSystem.getActivity(), context, appID, appKey, payCode, menu);
        } else {
            String spServiceId;
            // With isDrectFull set, spServiceID[0] holds "sp.serviceId", split on an escaped dot
            // because split takes a regex: "8241.77" gives sp 8241 and service id "77", and the
            // amount is used as is. Otherwise sp and service id come from the per-item arrays and
            // the amount is divided by 100.
            if (menu.isDrectFull) {
                String[] com = menu.spServiceID[0].split("\\.");
                sp = Integer.parseInt(com[0]);
                spServiceId = com[1];
                money = menu.money[menu.currSelect];
            } else {
                sp = menu.sp[menu.currSelect];
                spServiceId = String.valueOf(menu.spServiceId[menu.currSelect]);
                money = menu.money[menu.currSelect]/ 100;
            }
            if (menu.type[menu.currSelect] == ChargeCenterActivity.TYPE_CASH) {
                moneyType = 0;
            } else
                moneyType = 1;
            int type = 15;
            AllMessage.sendRequestRequestLXMoney(0, money,
                    sp, spServiceId, moneyType, type, null,null);
        }
    }

    /************支付宝支付*********************/
    public static void aliPayCharge(Activity context,ChargeMenu menu){
        // Builds a quoted key=value order string and sets it on a new AliPay helper, then sends it
        // with operation code 5. For an item "Gold" priced 600 the string is
        // subject="Gold"&body="Gold"&total_fee="6"&notify_url= the item's menuData. total_fee
        // truncates, so 650 also gives 6. moneyType comes from ChargeCenterActivity.clickType, not
        // from the item's type.
        WaWaSystem.showWait(context, context.getString(com.obreno.wawagame.jjlord3TH.R.string.common_loading_data), "...");
        int moneyType;
        if (ChargeCenterActivity.clickType == ChargeCenterActivity.TYPE_CASH) {
            moneyType = 0;
        } else
            moneyType = 1;
        String orderInfo="subject=\""+menu.name[menu.currSelect]+"\"";
        orderInfo += "&body=\""+menu.name[menu.currSelect]+"\"";
        orderInfo += "&total_fee=\"" + menu.money[menu.currSelect]/100 + "\"";
        orderInfo += "&notify_url=\"" + menu.menuData[menu.currSelect] + "\""; //异步返回地址

        //设置订单信息并向服务器发送
        AliPayInterface help = (AliPayInterface) getMMIAPHelp(Party3Util.TAG_ALIPAY);
        help.setOrderInfo(orderInfo);
        AllMessage.sendRequestRequestLXMoney(0, menu.money[menu.currSelect]/100,
                menu.sp[menu.currSelect], String.valueOf(menu.spServiceId[menu.currSelect]),
                moneyType, 5,orderInfo,null);
    }


    /************CT计费部分*************/
    protected static void CTSMSCharge(Context context,ChargeMenu menu,int opType){
        // Shared by CTSMS (opType 8) and LTLINK (opType 16). Sp, service id and amount follow the
        // same isDrectFull rule as MMIAPCharge, and the item's command is sent as extra data.
        WaWaSystem.showWait(context, context.getString(com.obreno.wawagame.jjlord3TH.R.string.common_loading_data), "...");
        int sp, money;
        String spServiceId;
        if (menu.isDrectFull) {
            String[] com = menu.spServiceID[0].split("\\.");
            sp = Integer.parseInt(com[0]);
            spServiceId = com[1];
            money = menu.money[menu.currSelect];
        } else {
            sp = menu.sp[menu.currSelect];
            spServiceId = String.valueOf(menu.spServiceId[menu.currSelect]);
            money = menu.money[menu.currSelect]/ 100;
        }
        int moneyType = (menu.type[menu.currSelect] == ChargeCenterActivity.TYPE_CASH) ? 0 : 1;
        AllMessage.sendRequestRequestLXMoney(0, money, sp, spServiceId, moneyType, opType, menu.command[menu.currSelect],null);
    }

    /***********联通短信充值***************/
    protected static void LTSMSCharge(Context context,ChargeMenu menu){
        // Stores menu in chargingMenu itself, for handle640112's LTSMS case to read. It uses
        // operation code 11 and the nine-argument overload, passing the command as both the
        // seventh and the ninth argument.
        WaWaSystem.showWait(context, context.getString(com.obreno.wawagame.jjlord3TH.R.string.common_loading_data), "...");
        int sp, money;
        String spServiceId;
        ChargeCenterActivity.chargingMenu = menu;
        if (menu.isDrectFull) {
            String[] com = menu.spServiceID[0].split("\\.");
            sp = Integer.parseInt(com[0]);
            spServiceId = com[1];
            money = menu.money[menu.currSelect];
        } else {
            sp = menu.sp[menu.currSelect];
            spServiceId = String.valueOf(menu.spServiceId[menu.currSelect]);
            money = menu.money[menu.currSelect]/ 100;
        }
        int moneyType = (menu.type[menu.currSelect] == ChargeCenterActivity.TYPE_CASH) ? 0 : 1;
        AllMessage.sendRequestRequestLXMoney(0, money, sp, spServiceId, moneyType, 11,
                menu.command[menu.currSelect], null,menu.command[menu.currSelect]);
    }

            /***********联通支付***************/
    protected static void LTLinkCharge(Activity context,String orderId,ChargeMenu menu){
        // Pays the reply's order id with the user id from sysUser.getIntValue(0) and the stored
        // menu.
        LinkInterface help = (LinkInterface) getMMIAPHelp(Party3Util.TAG_LTLINK);
        int userID = WaWaSystem.sysUser.getIntValue(0);
        help.charge(context, userID, orderId, menu);
    }

        /*************中国电信商城充值请求************/
    public static void CTShopAskforRequestId(Context context,ChargeMenu menu){
        // Same amount rule as CTSMSCharge but with operation code 22. The caller has already
        // passed the ID-code prefix check in handleCharge.
        WaWaSystem.showWait(context, context.getString(com.obreno.wawagame.jjlord3TH.R.string.common_loading_data), "...");
        int sp, money;
        String spServiceId;
        if (menu.isDrectFull) {
            String[] com = menu.spServiceID[0].split("\\.");
            sp = Integer.parseInt(com[0]);
            spServiceId = com[1];
            money = menu.money[menu.currSelect];
        } else {
            sp = menu.sp[menu.currSelect];
            spServiceId = String.valueOf(menu.spServiceId[menu.currSelect]);
            money = menu.money[menu.currSelect]/ 100;
        }
        int moneyType = (menu.type[menu.currSelect] == ChargeCenterActivity.TYPE_CASH) ? 0 : 1;
        AllMessage.sendRequestRequestLXMoney(0, money, sp, spServiceId, moneyType, 22,
                menu.command[menu.currSelect], null);
    }

    //中国电信商城支付接口
    protected static void CTShopCharge(Activity context,ChargeMenu menu,String requestId){
        // Each call builds a new helper, which receives the menu and the request id unchanged.
        CTShopInterface help = (CTShopInterface) getMMIAPHelp(Party3Util.TAG_CTSHOP);
        help.charge(context, menu, requestId);
    }

    private static String access_token;

    public static String getAccess_token() {
        return access_token;
    }

    public static void setAccess_token(String access_token) {
        Party3Util.access_token = access_token;
    }

    /**
     * True only for TCLBANK_SP and MMIAP_SP. A duplicate sp needs no handling, since the switch
     * simply falls through to true.
     */
    private static boolean belongSP(int sp){
        switch(sp){
            case TCLBANK_SP:
            case MMIAP_SP:
                return true;
        }
        return false;
    }

    /**
     * True when the platform equals NAME_ND91, NAME_DIANJIN91, NAME_LEDOU, NAME_SDK2066,
     * NAME_SDK3G, NAME_ZHIDIAN or NAME_YAYA, or when the Sina resource string matches. JinLi,
     * Bubbling and QH360 give false. The tests short-circuit, so the resource string is read only
     * when every platform comparison fails.
     */
    public static boolean equalPlatform(){
        boolean result=false;
        if(WaWaSystem.getPlatform().equals(NAME_ND91)||WaWaSystem.getPlatform().equals(NAME_DIANJIN91)||WaWaSystem.getPlatform().equals(NAME_LEDOU)
        ||WaWaSystem.getPlatform().equals(NAME_SDK2066)||WaWaSystem.getPlatform().equals(NAME_SDK3G)||WaWaSystem.getPlatform().equals(NAME_ZHIDIAN)
        ||WaWaSystem.getPlatform().equals(NAME_YAYA)||WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_lineframe_icon).equals(NAME_SINAHALL))
            result=true;
        return result;
    }

    /********退出时需要调用****************/
    public static void quit(Activity context){
        // Logs out or tears down the current platform's helper. Branches are tried in order and at
        // most one runs, using a newly built helper each time. Bubbling is destroyed only while
        // its helper reports a logon, and platforms with no branch, such as ND91, get no call.
        if(WaWaSystem.getPlatform().equals(NAME_SDK3G)){
            SDK3GInterface help = (SDK3GInterface)getMMIAPHelp(Party3Util.TAG_SDK3G);
            help.logout();
        }
        else if(WaWaSystem.getPlatform().equals(NAME_ZHIDIAN)){
            ZhiDianInterface help = (ZhiDianInterface)getMMIAPHelp(Party3Util.TAG_ZHIDIAN);
            help.logout(context);
        } else if(WaWaSystem.getPlatform().equals(NAME_BUBBILING)){
            BubblingPayInterface help=(BubblingPayInterface)getMMIAPHelp(Party3Util.TAG_BUBBILING);
            if (help.isLogon()) {
                help.bubblingPayDestroy();
            }
        } else if(WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_scrollview_big).equals(NAME_QH360)){
            QH360PayInterface help=(QH360PayInterface)getMMIAPHelp(TAG_QH360);
            help.qh360_destroy(context);
        }
       else if(WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_lineframe_icon).equals(NAME_SINAHALL)){
            SinaInterface help=(SinaInterface)getMMIAPHelp(Party3Util.TAG_SINAHALL);
            help.logout();
        }
    }

}
