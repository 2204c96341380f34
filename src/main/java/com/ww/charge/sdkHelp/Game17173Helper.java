/*
 * Connects a channel SDK's login and order flow to the platform's login state and charge
 * reporting. init must run first, because login and charge both call the static api that it
 * creates. login reads its fields out of the SDK's JSON reply with getContent. It then stores the
 * user id, a composed password string and the sign, and notifies ThirdPartLoginManager. charge
 * keeps the menu and order id in static fields and takes the price and name from the menu's type;
 * the order callback reads those statics to report the outcome through ChargeUtils.
 */
package com.ww.charge.sdkHelp;

import android.app.Activity;

import com.obmerex.channel.sdk.GameChannelAPI;
import com.obreno.wawapak.party3.Game17173Interface;
import com.obreno.wawapak.sdk.util.SdkUtil;
import com.ww.charge.R;
import com.ww.charge.entity.ChargeFastMenuInfoEntity;
import com.ww.charge.entity.ChargeMenuInfoEntity;
import com.ww.charge.entity.ChargeRequestLXMoneyEntity;
import com.ww.platform.utils.ChargeUtils;
import com.ww.platform.utils.LogWawa;
import com.ww.platform.utils.PhoneTool;
import com.ww.platform.utils.PlatformConfig;
import com.ww.platform.utils.ThirdPartLoginManager;
import com.ww.platform.utils.ThirdPartLoginUtils;

public class Game17173Helper implements Game17173Interface {

	/**
	 * Created by init; login and charge call it directly, so calling either before init throws a
	 * NullPointerException.
	 */
	static public GameChannelAPI api;
	static public Object menu;
	/**
	 * Static, so the order callback reads whatever the latest charge call stored; a second charge
	 * before the first callback arrives overwrites both values.
	 */
	static public String orderid;

	@Override
	public void init() {
		api = GameChannelAPI.createInstance(PhoneTool.getActivity());
		LogWawa.i("17173:调用初始化.....");
	}

	@Override
	public void login(Activity context) {

		api.login(true, new GameChannelAPI.LoginCallBack() {
			
			@Override
			public void onResponse(String json) {
				LogWawa.i("17173:onResponse:"+json);
				// Pull the login fields out of the JSON reply by their surrounding text
				String userid = getContent(json, "\"userId\":\"", "\",\"sign\"");
				String username = getContent(json, "\"userName\":\"", "\",\"phone\"");
				String loginTime = getContent(json, "loginTime\":", ",\"code\"");
				String sign = getContent(json, "sign\":\"", "\",\"userName");
				LogWawa.i("17173:userid="+userid+",username="+username+",loginTime="+loginTime+",sign="+sign);
				
				api.verifySign(true);
				
				LogWawa.i("17173:登录成功");
				// Only userid decides success; a null username or loginTime still passes and
				// appears as the text "null" in the composed password.
				if (userid != null) {
					ThirdPartLoginUtils.setUserID (userid);	
					// The password is loginTime, username and the app id joined by commas, e.g.
					// "1500,bob,123".
					ThirdPartLoginUtils.setUserPwd(loginTime+","+username+","+PhoneTool.getActivity().getString(R.string.game17173_appid));	
					ThirdPartLoginUtils.setLoginType(92);
					PlatformConfig.setLoginMID(sign);
					ThirdPartLoginManager.getInstance().notifyLogonState(ThirdPartLoginManager.LoginState.LoginSuccess);
				} else {
					LogWawa.i("17173:登录失败....");
					ThirdPartLoginManager.getInstance().notifyLogonState(ThirdPartLoginManager.LoginState.LoginFailed);
				}
			}
			
			@Override
			public void onFail( ) {
				LogWawa.i("17173:onFail:登录失败");
				ThirdPartLoginManager.getInstance().notifyLogonState(ThirdPartLoginManager.LoginState.LoginFailed);
			}
		});
	}

	@Override
	public void charge(Activity context, Object menu, String data) {
		Game17173Helper.menu=menu;
		Game17173Helper.orderid=data;
		
		// If menu is neither entity type, money stays 0 and menuname stays null, and the order is
		// still created with those values.
		int money = 0;
		String menuname = null;
		if(menu instanceof ChargeFastMenuInfoEntity){
			money = ((ChargeFastMenuInfoEntity)menu).getMoneyFen();
			menuname = ((ChargeFastMenuInfoEntity)menu).getMenuName();
		}else if(menu instanceof ChargeMenuInfoEntity){
			// The full menu keeps parallel lists indexed by getSelItem, so the price and the name
			// come from the same selected entry.
			money = ((ChargeMenuInfoEntity)menu).getMoney().get(((ChargeMenuInfoEntity)menu).getSelItem());
			menuname = ((ChargeMenuInfoEntity)menu).getName().get(((ChargeMenuInfoEntity)menu).getSelItem());	
		}
		
		api.createOrder(String.valueOf(money), PhoneTool.getActivity().getString(R.string.game17173_name), data,
				ThirdPartLoginUtils.wawaUserid, ThirdPartLoginUtils.wawaUserid, "1", menuname, menuname, "1",
				new GameChannelAPI.CreateOrderCallBack() {
					
					// Each callback sets every one of these before using it, so their initial
					// values are never reported.
					ChargeRequestLXMoneyEntity	entity = null;
					
					int		reportValue = 0;
					String  result_bubugao = "";
					boolean chargeState = false;
					int     payStatus = 0;
					String  payResult = "";
					
					
					@Override
					public void onResponse(String json) {
						LogWawa.i("17173:onResponse:"+json);
						
						reportValue = 29;
						result_bubugao = "SUCCESS";
						chargeState = true;
						payStatus = 0;
						
						
						payResult="" + json;
												
						// Uses the static orderid and menu, which match this call's arguments only
						// if charge has not run again since.
						entity = SdkUtil.genChargeRequestLXMoneyEntity(orderid, Game17173Helper.menu,"", reportValue, result_bubugao);
						ChargeUtils.chargeReportState(ChargeUtils.serializeChargeRequestLXMoneyEntity(entity));
						ChargeUtils.chargeState(chargeState);
						ChargeUtils.payState2Cpp (payStatus, 12, payResult);
							
					}
					
					@Override
					public void onFail(String text) {
							
						LogWawa.i("17173:onFail:"+text);
						
						reportValue = 24;
						result_bubugao = "FAILED";
						chargeState = false;
						payStatus = 1;
												
						payResult="" + text;
												
						entity = SdkUtil.genChargeRequestLXMoneyEntity(orderid, Game17173Helper.menu,"", reportValue, result_bubugao);
						ChargeUtils.chargeReportState(ChargeUtils.serializeChargeRequestLXMoneyEntity(entity));
						ChargeUtils.chargeState(chargeState);
						ChargeUtils.payState2Cpp (payStatus, 12, payResult);
					}
				});

	}
	
	
	/**
	 * 解析网络传回来的信息包
	 * @param src		截取的内容
	 * @param startTag	开始标志	如：<CODE1>
	 * @param endTag	结束标志	如：</CODE1>		若为null时表示直接截取startTag后的内容
	 * @return	截取到的内容，没有开始或结束标志时为 null
	 */
	public static String getContent(String src,String startTag,String endTag) {
		// Example: src "{\"a\":\"x\",\"b\"}", startTag "\"a\":\"", endTag "\",\"b\"": the start
		// tag is found, its length is skipped, and "x" is returned.
		String contentString = src;
		int indexStart = contentString.indexOf(startTag);
		if (indexStart < 0) {
			return null;
		}
		int startTagLenth = startTag.length();
		try {
			indexStart = indexStart + startTagLenth;
			if(endTag!=null){
				contentString = contentString.substring(indexStart, contentString.length());
				LogWawa.i("17173:.....content1... = "+contentString);
				// Only the first endTag after the start tag counts; if it is absent, indexEnd is
				// -1, substring throws, and the catch returns null.
				int indexEnd =contentString.indexOf(endTag);
				contentString = contentString.substring(0, indexEnd);
				LogWawa.i("17173:.....content = "+contentString);
			}else{
				// With a null endTag, everything after the start tag is returned.
				contentString = src.substring(indexStart);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return contentString;
	}

}
