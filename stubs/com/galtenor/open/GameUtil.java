package com.galtenor.open;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Small replacement for the update SDK's process helper, on the plain Android APIs: enables the
 * app's receivers, kills the app's other processes and stops the services of a process.
 */
public class GameUtil {
	private static final GameUtil instance = new GameUtil();
	private Context context;

	public static GameUtil getIntance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void enableReceivers(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			if (info.receivers == null) return;
			for (ActivityInfo receiver : info.receivers) {
				pm.setComponentEnabledSetting(new ComponentName(receiver.packageName, receiver.name),
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public void killGameProcesses(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() == null) return;
		for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
			if (p.pid != Process.myPid() && p.processName.startsWith(context.getPackageName())) {
				Process.killProcess(p.pid);
			}
		}
	}

	public void stopProcServices(int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo s : am.getRunningServices(Integer.MAX_VALUE)) {
			if (s.pid == pid) context.stopService(new Intent().setComponent(s.service));
		}
	}
}
