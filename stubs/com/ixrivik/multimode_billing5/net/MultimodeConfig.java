package com.ixrivik.multimode_billing5.net;

/** Stand-in for the VAC billing SDK's settings; no pay result is sent to the game server here. */
public class MultimodeConfig {
	public static void setCallbackUrl(String url) {
	}
}
