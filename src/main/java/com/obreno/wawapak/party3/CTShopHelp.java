/*
 * Starts a purchase through CTEStoreSDKActivity for the item selected in a ChargeMenu and reads
 * the outcome when that activity returns. charge packs item code, name, channel, price and request
 * ID into extras and launches with request code 0. The hosting Activity must forward its
 * onActivityResult here, where result codes 0 and 1 count as success and any other code may show
 * the store's message in a dialog.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.estore.ui.CTEStoreSDKActivity;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

public class CTShopHelp implements CTShopInterface{
	private String appId="APP_ID_PLACEHOLDER";
	private String channelId;
	private String apsecret="APP_SECRET_PLACEHOLDER";
	
	@Override
	public void charge(Activity mContext, ChargeMenu menu,String requestId) {
		Intent intent = new Intent();
		intent.setClass(mContext, CTEStoreSDKActivity.class);
		channelId = mContext.getString(R.string.ctshop_channelId);
		Bundle bundle = new Bundle();
		bundle.putString("appcode", menu.command[menu.currSelect]);
		bundle.putString("channelId", channelId);
		bundle.putBoolean("ScreenHorizontal", true);
		bundle.putString("chargeName", menu.name[menu.currSelect]);
		bundle.putInt("priceType", 0);
		// Price is sent in whole units: when isDrectFull is false the menu value is divided by 100
		// with integer division, so 500 becomes "5" and 150 becomes "1".
		int money=menu.money[menu.currSelect];
		if(!menu.isDrectFull){
			money=menu.money[menu.currSelect]/100;
		}
		bundle.putString("price", String.valueOf(money));
		bundle.putString("requestId", requestId);
		intent.putExtras(bundle);
		mContext.startActivityForResult(intent,0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bdl = data
				.getExtras();
		int payResultCode = bdl.getInt("resultCode");
		// 0 和 1 都按成功处理
		if (payResultCode == 0
				|| payResultCode == 1) {
			Log.v("pay-success", "success");
			Log.v("pay-success", bdl.getString("requestId"));
			System.out.print("天翼离线短代成功");
		} else {
			System.out.print("天翼离线短代失败");
			String resultDesc = bdl.getString("resultDesc");
			if(resultDesc!=null&&resultDesc.length()>0){
				GameHelp.basicDialog(WaWaSystem.getActivity(), bdl.getString("resultDesc"));
			}
		}
	}
}
