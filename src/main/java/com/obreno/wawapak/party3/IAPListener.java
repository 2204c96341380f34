/*
 * Receives the asynchronous results of the SMS purchase SDK for the MM billing path. The owner
 * sets a menu and pay code and passes this listener to init. onInitFinish dismisses the wait
 * indicator and either starts the charge or posts the failure reason to the IAPHandler.
 * onBillingFinish reads the selected item of the stored menu on success, or reports a failed
 * request through AllMessage, and prints the resulting text.
 */
package com.obreno.wawapak.party3;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

class IAPListener implements OnSMSPurchaseListener {
    private final String TAG = "IAPListener"; // 供Logcat调试用的

    private Context mContext;
    private IAPHandler iapHandler;
    private String payCode;
    private ChargeMenu menu;
    
    public IAPListener(Context context, IAPHandler iapHandler) {
        mContext = context;
        this.iapHandler = iapHandler;
    }
    
    public void setMenu(ChargeMenu menu){
    	this.menu=menu;
    }
    
    public void setPayCode(String payCode){
    	this.payCode=payCode;
    }
    
    /**
     * 初始化结果。成功(1000)则直接发起计费，否则把原因发给 handler。
     * @param status 初始化结果码
     */
    @Override
    public void onInitFinish(int status) {
        Log.i(TAG, "Init finish, status code = " + status);
        String result = "";
        WaWaSystem.ignoreWait();
        // 获得消息对象
        Message message = iapHandler.obtainMessage(10000);
        if (status == 1000) {
        	WaWaSystem.ignoreWait();
        	// A successful init starts the charge with ChargeCenterActivity.chargingMenu, not with the
        	// menu given through setMenu.
        	Party3Util.MMIAPCharge(mContext,ChargeCenterActivity.chargingMenu);
        } else {
            result = "初始化结果:" + SMSPurchase.getReason(status);
            message.obj = result;
            message.sendToTarget();
        }
        
    }
    
    /**
     * 计费结果。1001 和 1214 视为订购成功，其余上报失败。
     * @param status 计费结果码
     * @param mapResult 计费返回的键值对，可能为 null
     */
    @Override
    public void onBillingFinish(int status, HashMap mapResult){
        Log.i(TAG, "billing finish, status code = " + status);
        String result = "订购结果：订购成功";
        Message message = iapHandler.obtainMessage(10001);
        // This branch relies on setMenu having been called, since every following line indexes the
        // stored menu at currSelect.
        if (status == 1001 || status == 1214) {
            Log.i("Tag", "money="+menu.money[menu.currSelect]+" chargeCmd="+menu.chargeCmd[menu.currSelect]);
            String spNumber=menu.spServiceID[menu.currSelect];
        	int chargePrice=menu.sp[menu.currSelect];
        	String OrderID="";
        	// spServiceID may pack an order ID and a number as "id,number" or "id.number"; for
        	// "42,X" OrderID becomes "42" and spNumber "X". parseInt drops leading zeros, so
        	// "007.X" yields "7", and a non-numeric first part throws NumberFormatException.
        	// Without a separator the whole value stays in spNumber and OrderID stays empty.
        	if(menu.spServiceID[menu.currSelect].indexOf(",")!=-1){
        		OrderID=Integer.parseInt(menu.spServiceID[menu.currSelect].split(",")[0])+"";
            	spNumber=menu.spServiceID[menu.currSelect].split(",")[1];
        	}else if(menu.spServiceID[menu.currSelect].indexOf(".")!=-1){
        		// split takes a regular expression, so the dot is escaped; an unescaped "." would
        		// match every character.
        		OrderID=Integer.parseInt(menu.spServiceID[menu.currSelect].split("\\.")[0])+"";
            	spNumber=menu.spServiceID[menu.currSelect].split("\\.")[1];
            	Log.i("Tag", "spServiceArr="+spNumber);
        	}
            // mapResult may be null; non-blank Paycode and TradeID values are appended, giving for
            // example "...,Paycode:P,tradeid:T".
            if (mapResult != null) {
                String temp = (String) mapResult.get("Paycode");
                if (temp != null && temp.trim().length() != 0) result += ",Paycode:" + temp;
                temp = (String) mapResult.get("TradeID");
                if (temp != null && temp.trim().length() != 0) result += ",tradeid:" + temp;
            }

        } else {
            result = "订购结果：" + SMSPurchase.getReason(status);
            AllMessage.sendRequestInfo(-1, 38, 1001, 0);
        }
        System.out.println(result);
    }

}
