package com.teltavik.tools;

/** Stand-in for the UniPay SDK's settings; no pay result is sent to the game server here. */
public class MultimodeConfig {
	public static void setCallbackUrl(String url) {
	}
}
