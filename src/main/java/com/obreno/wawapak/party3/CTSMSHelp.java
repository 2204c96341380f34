/*
 * Wraps the EgameFee SMS billing SDK: initApp registers a result listener whose succeed, cancel
 * and failed callbacks only print and log, and sendCTSMS clears the game's wait indicator and
 * starts an SMS payment for the given user ID and fee. initApp is expected to run first, since it
 * hands EgameFee its context and listener.
 */
package com.obreno.wawapak.party3;

import android.content.Context;

import com.egame.webfee.EgameFee;
import com.egame.webfee.EgameFeeChannel;
import com.egame.webfee.EgameFeeResultListener;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.scene.WaWaSystem;

public class CTSMSHelp implements CTSMSInterface{

	@Override
	public void initApp(Context context) {
		EgameFee.init(context, new EgameFeeResultListener() {
			@Override
			public void egameFeeSucceed(int gameUserId, int feeMoney,
					EgameFeeChannel feeChannel) {
				System.out.println("egameFeeSucceed");
				LogWawa.i("gameUserId="+gameUserId+" feeMoney=" + feeMoney+" feeChannel=" + feeChannel);
			}
			@Override
			public void egameFeeCancel() {
				System.out.println("egameFeeCancel");
			}
			@Override
			public void egameFeeFailed() {
				System.out.println("egameFeeFailed");
			}
		});
	}

	@Override
	public void sendCTSMS(int ctGameuserID, int fee) {
		try {
			WaWaSystem.ignoreWait();
			LogWawa.i("ctGameuserID="+ctGameuserID+" fee="+fee+" activity="+WaWaSystem.getActivity());
			EgameFee.payBySms(ctGameuserID, fee, true);
		} catch (Exception e) {
		}
	}
}
