/*
 * Starts an SMS-based VAC payment for the first item of a charge menu. Its callback shows any
 * non-empty error message in a dialog when the status is not a success.
 */
package com.obreno.wawapak.party3;

import android.os.Looper;
import android.util.Log;

import com.ixrivik.multimode_billing5.net.MultimodeConfig;
import com.ixrivik.multimode_billing_vac.ui.MultiModePay;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

public class LTSMSHelp implements LTSMSInterface  {

    private static final String NoticeURL = "http://callback.example:9566/ltsd/receive.jsp";
	private static final String COMPANY_NAME = "示例信息技术有限公司";
	private static final String GAME_NAME1 = "真人斗地主";
	private static final String PHONE_NUM = "0000-00000000";
	private ChargeMenu menu;
	@Override
	public void sendCTSMS(ChargeMenu chargeMenu, String orderID) {
		menu = chargeMenu;
		// Integer division, so 250 becomes 2. When isDrectFull is set, the raw value is sent
		// unchanged.
		int money = menu.money[0] / 100;
		if(menu.isDrectFull)
		    money = menu.money[0];
		MultimodeConfig.setCallbackUrl(NoticeURL);
		MultiModePay.getInstance().vacPay( WaWaSystem.getActivity(), COMPANY_NAME, GAME_NAME1, menu.name[0],
				PHONE_NUM, ""+ money, menu.command[0], orderID, new VacPayReuslt());
	}

	
	class VacPayReuslt implements MultiModePay.VacCallBack {

		@Override
		public void VacResult(final String status, final String errorMsg) {
			Log.i("LTSMSHelp", "enter VacResult2 status=" + status + " errorMsg=" + errorMsg);
			WaWaSystem.ignoreWait();
			// Looper.prepare lets Handler-based dialog code run on this new thread. Looper.loop
			// then keeps the thread running after the dialog is shown.
			new Thread(new Runnable() {
				public void run() {
					// Status 00000 takes no action. Any other status shows errorMsg, but only if
					// it is non-empty.
					if (status.equals("00000")) {
						
					} else {
						Looper.prepare();
						if (errorMsg != null && !errorMsg.equals("")) {
							GameHelp.basicDialog(WaWaSystem.getActivity(),
									errorMsg);
						}
						Looper.loop();
					}

				}
			}).start();
		}

	}

}
