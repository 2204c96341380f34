/*
 * Handles system and app-defined broadcasts to drive a version-check service and keep crash
 * bookkeeping. Network and media-mount events are debounced through a static Handler that, ten
 * seconds later, rechecks connectivity and starts the gameverchk service in periodic mode if the
 * bundled assets show extraction is done or not needed. An appstate broadcast records success or
 * failure counts in a shared preference file, asks the service for a check after a state 2 report,
 * and on error kills the game processes and then this process. A queryUpdate broadcast is
 * forwarded to the service unless a pending flag suppresses it, and sg starts an app through
 * GameSdk.
 */
package com.galtenor.open.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galtenor.kxqp.sdk.GameSdk;
import com.galtenor.open.GameUtil;
import com.galtenor.open.GlobalSettingsHelper;

public class BGReceiver extends BroadcastReceiver {
  public final static String TAG = "BGReceiver";
  /**
   * Written by onReceive before any message is posted and read by download_handler, so the handler
   * depends on an earlier onReceive having run; it stays null until a broadcast passes the VM and
   * setting checks.
   */
  private static Context mContext;
  public static boolean launched = false;
  
  /**
   * The no-argument Handler constructor binds to the Looper of the thread that first initializes
   * this class; message code 0 is the only one used and serves as the debounce token.
   */
  private static Handler download_handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      Log.d(TAG, "BGReceiver handleMessage enter");
      ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      if (networkInfo != null)
      {
        Log.d(TAG, "BGReceiver handleMessage networkInfo != null");
        // Stricter than onReceive, which only checks isAvailable; the delayed run also requires
        // isConnected, so a network that dropped during the ten-second wait starts nothing.
        boolean networkable = (networkInfo.isAvailable() && networkInfo.isConnected()) ? true : false;
    		if (networkable) {
    			try {
    				SharedPreferences sp = mContext.getSharedPreferences("excl_lb_extractInfo",
    					Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    				sp.getBoolean("firstStart", true);
    				String resExtracted = sp.getString("resExtracted", null);
    				AssetManager am = mContext.getResources().getAssets();
			      // AssetManager.list returns the entry names under an asset directory, or an
			      // empty array when the directory does not exist.
			      String[] config = am.list("extract/3rd/config");
			      String[] jars = am.list("extract/3rd/jar");
			      
			      // Falls back to the apk directory only when the jar directory is empty, so a jar
			      // entry always takes precedence.
			      if (jars.length == 0)
			        jars = am.list("extract/3rd/apk");
			      
			      // only check once the bundled resources are extracted or absent
			      if (config.length != 1
			          || (config.length == 1 && (resExtracted != null || jars.length == 0))) {
			        Log.d(TAG, "BGReceiver handleMessage start dlcs");
				      Intent downlaodServiceIntent = new Intent("com.galtenor.open.action.gameverchk");
			        downlaodServiceIntent.setPackage(mContext.getPackageName());
			        downlaodServiceIntent.putExtra("checkPeriod", true);
			        mContext.startService(downlaodServiceIntent);
			      }
    			} catch(Exception e) {
    				e.printStackTrace();
    			}
    		}
      }
    }
  };
  
  @Override
  public void onReceive(Context context, Intent intent) {
  	// Returns before mContext is assigned, so a later delayed message still uses the context from
  	// the last broadcast that passed this check.
  	if (GameSdk.isRunningOnVm(context) || !GlobalSettingsHelper.getGlobalBoolean("USE_LEBIAN")) {
  		Log.d(TAG, "running on vm or disabled");
  		return;
  	}
  	
  	mContext = context;
  	
  	if (null == intent || null == intent.getAction())
      return;
      
    String action = intent.getAction();
    context.getPackageName();
    Log.d(TAG, "BGReceiver onReceive enter, action="+action);
    if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") ||
    		action.equals("android.intent.action.MEDIA_MOUNTED")) {
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    boolean networkable = false;
	    if (networkInfo != null)
	    	networkable = networkInfo.isAvailable();
	    
	    if (networkable) {
	    	// Clearing pending code-0 messages before posting a new one turns a burst of events
	    	// into a single check ten seconds after the last event.
	    	download_handler.removeMessages(0);
	    	download_handler.sendEmptyMessageDelayed(0, 10000);
	    }
    } else if (action.equals("com.galtenor.open.action.appstate")) {
      // A missing state defaults to -1 and matches no branch; a missing error defaults to 0, which
      // is treated as success inside the branches.
      int state = intent.getIntExtra("state", -1);
      String apkPath = intent.getStringExtra("apk");
      int error = intent.getIntExtra("error", 0);
      int pid = intent.getIntExtra("pid", 0);
      Log.d(TAG, "onReceive apkPath = "+apkPath+", state = "+state+", error="+error+", pid="+pid);
      SharedPreferences sp = context.getSharedPreferences("excl_lb_crash",
        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
      boolean success = sp.getBoolean("success", false);
      int unsupport = sp.getInt("unsupported", 0);
      boolean startOldVersion = false;
      Log.d(TAG, "startOldVersion="+startOldVersion+", success="+success+", count="+unsupport);
      final Intent startOldIntent = new Intent();
      startOldIntent.setClassName(context.getPackageName(), "com.galtenor.open.KXQP");
      startOldIntent.putExtra("thirdcrashed", true);
      startOldIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Receivers are re-enabled on error before the counters are updated and before the process
      // is killed further down.
      if (error == 1)
        GameUtil.getIntance().enableReceivers(context);
      if (state == 1)
      {
        if (error == 0) {
          // Two separate edits, each committed synchronously; a success always resets the failure
          // count to 0.
          sp.edit().putBoolean("success", true).commit();
          sp.edit().putInt("unsupported", 0).commit();
        } else if (error == 1) {
          // Each failure adds one to the stored count, for example 2 becomes 3; nothing but a
          // later success resets it.
          int count = sp.getInt("unsupported", 0);
          sp.edit().putInt("unsupported", count+1).commit();
          if (startOldVersion) {
            context.startActivity(startOldIntent);
          }
        }
      } else if (state == 2 && apkPath != null && apkPath.length() > 0) {
        if (error == 0) {
          sp.edit().putBoolean("success", true).commit();
          sp.edit().putInt("unsupported", 0).commit();
        } else if (error == 1) {
          int count = sp.getInt("unsupported", 0);
          sp.edit().putInt("unsupported", count+1).commit();
          Log.d(TAG, "unsupport="+(count+1)+", sp="+sp.getInt("unsupported", 0));
          if (startOldVersion) {
           	 context.startActivity(startOldIntent);
          }
        }
        
    	  Intent downlaodServiceIntent = new Intent("com.galtenor.open.action.gameverchk");
      	  downlaodServiceIntent.setPackage(context.getPackageName());
      	  downlaodServiceIntent.putExtra("check", true);
      	  context.startService(downlaodServiceIntent);
      } else if (state == 3) {
        if (error == 0) {
          sp.edit().putBoolean("success", true).commit();
          sp.edit().putInt("unsupported", 0).commit();
        } else if (error == 1) {
          int count = sp.getInt("unsupported", 0);
          sp.edit().putInt("unsupported", count+1).commit();
          if (startOldVersion) {
            	context.startActivity(startOldIntent);
          }
        }
      }
      
      // Game processes are killed and this process's services stopped before killProcess, because
      // no code after killing the own pid runs.
      if (error == 1) {
      	GameUtil util = GameUtil.getIntance();
      	util.setContext(context);
        util.killGameProcesses(context);
        
        int pid1= android.os.Process.myPid();
        GameUtil.getIntance().stopProcServices(pid1);
        android.os.Process.killProcess(pid1);
      }
    } else if (action.equals("com.galtenor.open.action.queryUpdate")) {
    	boolean showDialog = intent.getBooleanExtra("showDialog", false);
    	
    	SharedPreferences sp = mContext.getSharedPreferences("excl_lb_gameInfo",
    		Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    	// The flag is read and then removed, so it suppresses at most one query. Example: true
    	// with showDialog false gives an early return, and the next broadcast proceeds; showDialog
    	// true always proceeds.
    	boolean queryUpdating = sp.getBoolean("queryUpdating", false);
    	
    	sp = mContext.getSharedPreferences("excl_lb_gameInfo",
    		Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    	sp.edit().remove("queryUpdating").commit();
    	
    	if (showDialog)
    		queryUpdating = false;
    	
    	Log.d(TAG, "queryUpdating:"+queryUpdating);
    	
    	if (queryUpdating)
    		return;
    	
    	Log.d(TAG, "BGReceiver onReceive start dlcs");
	    Intent downlaodServiceIntent = new Intent("com.galtenor.open.action.gameverchk");
      downlaodServiceIntent.setPackage(mContext.getPackageName());
      downlaodServiceIntent.putExtra("queryUpdate", true);
      downlaodServiceIntent.putExtra("showDialog", showDialog);
      mContext.startService(downlaodServiceIntent);
    } else if (action.equals("com.galtenor.open.action.sg")) {
      String apkPath = intent.getStringExtra("apk_path");
      
      // apkPath is passed on as read, even when the extra is absent.
      if (!GameSdk.sdkReady(context)) {
        Log.d(TAG, "BGReceiver com.galtenor.open.action.sg not ready");
      	return;
      }
      
      GameSdk.getInstance().startApp(apkPath, false);
    }
  }
}
