package com.egame.webfee;

/** Part of the stand-in for the China Telecom egame fee SDK: the result listener. */
public interface EgameFeeResultListener {
	void egameFeeSucceed(int gameUserId, int feeMoney, EgameFeeChannel feeChannel);

	void egameFeeCancel();

	void egameFeeFailed();
}
