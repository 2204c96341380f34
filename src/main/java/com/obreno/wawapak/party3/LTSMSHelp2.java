/*
 * Runs a payment through the UniPay SDK for the first item of a ChargeMenu. Each sendCTSMS call
 * forces landscape, initialises UniPay with app and company details from string resources, sets
 * the server callback URL, then pays with a PayValueBean. The outcome arrives in UnipayReuslt,
 * which shows the SDK's message in a dialog unless the code is 1.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.PayValueBean;
import com.teltavik.tools.MultimodeConfig;
import com.teltavik.unipay_sdk.UniPay;

public class LTSMSHelp2 implements LTSMSInterface{

	@Override
	public void sendCTSMS(ChargeMenu menu, String requestId) {
		// Uses index 0, not currSelect. The amount must be in fen: when isDrectFull is set the
		// menu holds whole units, so 5 becomes 500; otherwise the value passes through unchanged.
		int money=menu.money[0];
		if(menu.isDrectFull){
			money=menu.money[0]*100;
		}
		Activity activity=WaWaSystem.getActivity();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		GameBaseBean codeBean = new GameBaseBean(
		activity.getString(R.string.ltsdk_appid),
		activity.getString(R.string.ltsdk_cpcode),
		activity.getString(R.string.ltsdk_cpid), 
		activity.getString(R.string.ltsdk_company_name),
		activity.getString(R.string.ltsdk_telphone_num), 
		activity.getString(R.string.ltsdk_game_name));

		UniPay.getInstance().init(activity, codeBean);
		// 指定游戏服务器接受支付结果的URL地址
		MultimodeConfig.setCallbackUrl(activity.getString(R.string.ltsdk_notice_url));
		PayValueBean valueBean = new PayValueBean(
				menu.command[0],//platformCode
				"",
				menu.name[0],//name
				money,// 计费金额，单位分
				requestId);
		UniPay.getInstance().setCpOtherPay(false);
		// 设置弹出的计费点
		UniPay.getInstance().setPaySelected(true, false);
		UniPay.getInstance().pay(WaWaSystem.getActivity(), valueBean, new UnipayReuslt());
		
	}
	
	class UnipayReuslt implements UniPay.UniPayCallBack {

		@Override
		public void PayResult(int paycode, String result) {
			Log.i("LTSMSHelp2", "enter PayResult result="+paycode+" errorMsg="+result);
			if(paycode==1){
				
			}else{
				GameHelp.basicDialog(WaWaSystem.getActivity(), result);
			}
		}
	}
}
