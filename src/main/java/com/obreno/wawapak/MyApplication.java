/*
 * On startup, reads a debug switch and a region value from string resources, hands them to LogWawa
 * and BitmapPaths, and keeps the application context in a static field. The rest is diagnostics.
 * getAvailMemory builds a one-line summary of system, Java heap and native heap memory. Once
 * posted, the DisplayMomery runnable logs that summary every 500 ms on a handler made with the
 * application and asks for garbage collection on every fifth run. getExistActivity logs this app's
 * running tasks. A low-memory callback also asks for garbage collection before calling the
 * superclass.
 */
package com.obreno.wawapak;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import com.example.unipay_sdk.R;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.util.LogWawa;

import java.util.List;

public class MyApplication extends Application {
	private String Tag = "MyApplication";
	// 默认堆内存利用率
	private final float TARGET_HEAP_UTILIZATION = 0.75f;
	private final int CWJ_HEAP_SIZE = 8 * 1024 * 1024;
	public static Context mContext;
	@Override
	public void onCreate() {
		super.onCreate();
		// 调试模式开关从资源值读取
		LogWawa.i(getString(R.style.upomp_lthj_input_help_btn));
		// Boolean.parseBoolean gives true only for the text "true" in any letter case, so any
		// other resource value turns debug logging off.
		LogWawa.i("boolean isDebug:"+Boolean.parseBoolean(getString(R.style.upomp_lthj_input_help_btn)));
		LogWawa.setDebug(Boolean.parseBoolean(getString(R.style.upomp_lthj_input_help_btn)));
		LogWawa.i("");

		// The context is static so code without a Context of its own can reach it; it stays null
		// until this line runs.
		mContext= getApplicationContext();
		BitmapPaths.REGION=getString(R.style.upomp_lthj_dialog_icon);
	}



	/**
	 * Only the first figure is formatted by Formatter; the other five are raw byte counts divided
	 * by 1024, so a freeMemory of 2,097,152 bytes prints as free=2048.
	 */
	public String getAvailMemory(Context context) {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		String info = "";
		info += "memory=" + Formatter.formatFileSize(context, mi.availMem);// 内存可用空间
		info += " free=" + Runtime.getRuntime().freeMemory() / 1024;
		info += " total=" + Runtime.getRuntime().totalMemory() / 1024;
		info += " HeapAllocatedSize=" + Debug.getNativeHeapAllocatedSize()
				/ 1024;
		info += " HeapFreeSiz=" + Debug.getNativeHeapFreeSize() / 1024;
		info += " HeapSize=" + Debug.getNativeHeapSize() / 1024;
		return info;
	}

	/**
	 * Built during field initialisation, so it is bound to the thread that creates the
	 * application, which for an Application is the main thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * count cycles 0 to 4 to pace garbage collection; time keeps counting runs and is never reset
	 * here.
	 */
	int count;
	int time;
	public Runnable DisplayMomery = new Runnable() {
		@Override
		public void run() {
			Log.i("application", getAvailMemory(mContext));
			count++;
			time++;
			// At one run per 500 ms, this requests collection about every 2.5 seconds.
			if (count == 5) {
				count = 0;
				System.gc();
			}

			// Reposting itself keeps the loop going until the runnable is removed from mHandler.
			mHandler.postDelayed(this, 500);
		}
	};

	/**
	 * Looks at no more than 40 tasks. className is overwritten on each match, so the top activity
	 * of the last matching task is returned, or null when none match.
	 */
	private String getExistActivity() {
		String className = null;
		int maxNum = 40;
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
				.getRunningTasks(maxNum);

		for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
			if (taskInfo.baseActivity.getPackageName()
					.endsWith(getPackageName())) {
				String info = "";
				info += "  taskInfo.numRunning:" + taskInfo.numRunning;
				info += "  taskInfo.numActivities: " + taskInfo.numActivities;
				info += "  classname:" + taskInfo.baseActivity.getClassName();
				info += "  package=:" + taskInfo.baseActivity.getPackageName();
				info += "  topActivity:" + taskInfo.topActivity.getClassName()
						+ " lgon=";
				className = taskInfo.topActivity.getClassName();
				Log.i(Tag, info);
			}
		}
		return className;
	}

	@Override
	public void onTerminate() {
		Log.i(Tag, "enter onTerminate");
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		Log.i(Tag, "enter onLowMemory ");
		// Collection is requested before the superclass callback runs.
		System.gc();
		super.onLowMemory();
	}
}
