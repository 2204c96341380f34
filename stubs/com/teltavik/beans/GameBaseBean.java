package com.teltavik.beans;

/** Stand-in for the UniPay SDK's game data; the stand-in UniPay makes no payment, so it keeps none. */
public class GameBaseBean {
	public GameBaseBean(String appId, String cpCode, String cpId, String company, String phone, String gameName) {
	}
}
