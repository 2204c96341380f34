package com.galtenor.kxqp.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the update SDK's plugin host, which starts downloaded game packages in its own
 * virtual space. That host is not part of this tree: the app never runs inside it, the stand-in
 * is always ready, and startApp only logs the package it was asked to start.
 */
public class GameSdk {
	private static final GameSdk instance = new GameSdk();

	public static GameSdk getInstance() {
		return instance;
	}

	public static boolean isRunningOnVm(Context context) {
		return false;
	}

	public static boolean sdkReady(Context context) {
		return true;
	}

	/**
	 * flag is ignored, and nothing is installed or started; the path is only logged.
	 */
	public void startApp(String apkPath, boolean flag) {
		Log.i("GameSdk", "startApp " + apkPath);
	}
}
