/*
 * Drives the MM SMS purchase SDK in two steps that share static state. initApp checks the SIM,
 * marks ChargeMenu.MMInitFlag, creates the IAPListener and SDK instance, shows a wait indicator
 * and starts asynchronous init. purchase later orders with that same listener and instance, so it
 * depends on a prior initApp that found a SIM. With no SIM either method only shows an error
 * dialog.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.Locale;

import mm.sms.purchasesdk.SMSPurchase;

public class MMIAPHelp implements MMIAPInterface{
	private static IAPListener listener;  // 计费回调，在这里面接收计费结果
    private static SMSPurchase purchase;      // 计费管理类，单例模式
	
	@Override
	public void initApp(final Activity activity,Context context,String appID,String appKey,String payCode,ChargeMenu menu) {
		WaWaSystem.ignoreWait();
        if(!GameHelp.getSimCardState()){
            GameHelp.basicDialog(activity, Locale.get(activity, R.string.sim_card_state_erro));
        }else{
        	// The flag is set before init reports back, so it marks that init was started, not
        	// that it succeeded.
        	ChargeMenu.MMInitFlag=true;
        	
        	// 初始化，回调为异步执行的
            IAPHandler iapHandler = new IAPHandler(activity);
            
            // 实例化计费回调
            listener = new IAPListener(context, iapHandler);
            listener.setMenu(menu);
            listener.setPayCode(payCode);
            
            // 获取计费管理实例(单例)
            purchase = SMSPurchase.getInstance();
            
            // 设置appId appKey
            try {
                purchase.setAppInfo(appID, appKey);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
            	// The wait shown here is dismissed by IAPListener.onInitFinish, which calls
            	// WaWaSystem.ignoreWait.
            	WaWaSystem.showWait(context, null, null);
                purchase.smsInit(context, listener);  
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 调起计费界面
	@Override
    public void purchase(Context context, String orderId,ChargeMenu menu){
    	WaWaSystem.ignoreWait();
    	if(!GameHelp.getSimCardState()){
    		GameHelp.basicDialog(WaWaSystem.getActivity(),  Locale.get(context, R.string.sim_card_state_erro));
    		WaWaSystem.ignoreWait();
    	}else{
    		// The menu command needs at least three comma-separated parts, the third being the pay
    		// code, so "a,b,P" orders "P"; fewer parts throw ArrayIndexOutOfBoundsException here,
    		// outside the try.
    		String[] appStr=(menu.command[menu.currSelect]).split(",");
    		Log.i("Tag", "payCode="+appStr[2]+" orderID="+orderId+" listener"+listener+" purchase="+purchase);
    		listener.setMenu(menu);
    	    try {
        		String payCode=appStr[2];
                purchase.smsOrder(context, payCode, listener,orderId); // 发起计费
    	    } catch (Exception e) {
    	        e.printStackTrace();
    	    }
    	}
    }
}
