/*
 * A base class that ties each game activity into WaWaSystem's shared state. onCreate, onStart and
 * onResume each make this activity WaWaSystem's current activity and main handler and store it in
 * the static mContext, so incoming messages reach whichever screen is in front. After this
 * activity starts another or finishes, its handler passes messages to WaWaSystem.transferMessage.
 * Before that, it handles a few negative codes itself and sends the rest to the current
 * GameActivity's execute. The class also goes back to MainMenuActivity when the user state is
 * gone, shows queued dialogs after a change to landscape, and routes payment results in
 * onActivityResult.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.example.unipay_sdk.R;
import com.galvavio.game.BActivity;
import com.galvavio.game.util.LogWawa;
import com.galvavio.imageFactory.ImageFactory;
import com.galvavio.imageFactory.ImageTools;
import com.obreno.wawapak.item.MessageObj;
import com.obreno.wawapak.party3.CTShopInterface;
import com.obreno.wawapak.party3.LinkInterface;
import com.obreno.wawapak.party3.Party3Util;
import com.obreno.wawapak.party3.SinaInterface;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.HKAuth;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ExitApplication;

import java.util.Iterator;

/**程序的父类   封装了一些共用的函数*/
public abstract class GameActivity extends BActivity implements ImageTools.ImageUser {
	/**
	 * Object.toString gives the class name and hash code, so each instance logs under its own tag.
	 */
	public String Tag = toString();
	public static Activity mContext;
	/**
	 * True from onCreate or onResume until this activity calls startActivity or finish; the
	 * handler checks it to decide whether to handle a message or pass it on.
	 */
	private boolean currentActivity = true;


	
	public void stateChanged(Component c) {
		// do nothing
		// by default
	}

	//***********************抽象方法，或者说回调*************************//
	public boolean execute(Message msg) {
		int msgType = msg.what;
		BytesReader reader = (BytesReader) msg.obj;
		System.out.println("execute at:" + this + "\tmsgListener:");
		// The reader is rewound so WaWaSystem.execute reads the message from its first byte.
		reader.reset();
			
		reader.reset();
		reader.reset();
	
		return WaWaSystem.execute(msgType, reader);
	}

	/**
	 * Created only when the region is "hk". Messages -2 and -3 use it, so they must only be sent
	 * in that region.
	 */
	public HKAuth hkAuth;
	
	
	//System消息转发消息类
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("GameActivity msg="+msg.what);
			if (!currentActivity) {
				WaWaSystem.transferMessage(msg);
				return;
			}else{
				if(msg.what==-1){
					// For codes -1 and -2, msg.obj must be a MessageObj.
					MessageObj obj = (MessageObj) msg.obj;
					WaWaSystem.showWait(mContext, obj.message, null);
					return;
				}else if(msg.what==-2){
					MessageObj obj = (MessageObj) msg.obj;
					hkAuth.matchHKDialog(mContext, obj);
					return;
				}else if(msg.what==-3){
					hkAuth.registerAndLoginDialog(mContext);
					return;
				}
			}
			// The current activity may be a different GameActivity from the one that owns this
			// handler.
			if (WaWaSystem.getActivity() instanceof GameActivity) {
				GameActivity activity = (GameActivity) WaWaSystem.getActivity();
				activity.execute(msg);
			} else {
				WaWaSystem.transferMessage(msg);
			}

		}

	};

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(Tag,"enter onConfigurationChanged="+newConfig);
		// Orientation is read from WaWaSystem's current activity, not from newConfig.
		if (WaWaSystem.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		
			// Each dialog is removed before show(), so a dialog whose show() throws is logged and
			// dropped, not retried. The outer loop then carries on with what is left until the
			// queue is empty.
			while (!GameHelp.dialogQueue.isEmpty()) {
				try {
					Iterator<Dialog> iter = GameHelp.dialogQueue.iterator();
					while (iter.hasNext()) {
						Dialog d = iter.next();
						iter.remove();
						d.show();
					}
				} catch (Exception e) {
					LogWawa.i("------matchDialog show error!!!");
				}
			}
		}
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = true;
		
		// After the process restarts without a user, this opens MainMenuActivity with the
		// "restart" extra and finishes. The early return skips handler registration for this
		// instance.
		if(WaWaSystem.sysUser==null&&!(this instanceof MainMenuActivity)){
			LogWawa.e("################restart");
			Intent intent = new Intent(this, MainMenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("restart", true);
			startActivity(intent);
			finish();
			return;
		}
		/**游戏进程杀死等情况*/
		if(WaWaSystem.density==0){
			MainMenuActivity.initWawaSystem(this);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WaWaSystem.setActivity(this);
		
		WaWaSystem.setContext(this);
		
		//Handler管理类
		WaWaSystem.mainhandler=mHandler;
		if (WaWaSystem.getRegion().equals("hk")) hkAuth = new HKAuth(this, mHandler);
		
		//全局变量
		mContext=this;
		// 音量键控制音乐音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//activity加入列表
		ExitApplication.getInstance().addActivity(this);
		
	}
	



	/**界面可见*/
	@Override
	protected void onStart() {
		super.onStart();
		WaWaSystem.setActivity(this);

		WaWaSystem.mainhandler=mHandler;
		mContext=this;
	}

	/**当前Activity真正能接受用户输入的函数*/
	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = true;
		
		WaWaSystem.setActivity(this);
		
		//主控制系统的Handler换成当前Activity
		WaWaSystem.mainhandler=mHandler;
		//全局Activity换了
		mContext=this;
		
		// Paired with releaseWakeLock in onPause, so the lock is held only while an activity is in
		// the foreground.
		GameHelp.acquireWakeLock(WaWaSystem.getActivity());
	
		WaWaSystem.setMustStopMusic(false);
		
		//加载设置
		GameHelp.loadSetting(mContext);
		
	}

	/**界面被暂停*/
	@Override
	protected void onPause() {
		super.onPause();
		synchronized (this) {
			GameHelp.releaseWakeLock();
		}
	
	}


	@Override
	protected void onDestroy() {	
		super.onDestroy();
    	ImageFactory.notifyDestroy(this);
	}
	
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Set after the super call, so messages that arrive from then on are passed to
		// WaWaSystem.transferMessage and not handled here.
		currentActivity = false;
	}
	@Override
	public void finish() {
		super.finish();
		currentActivity = false;
	};

	/**插件控制接口 回调处理*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogWawa.i("onActivityResult=" + requestCode + " resultCode=" + resultCode);		
		LinkInterface link;	
		SinaInterface sinaIn;
		CTShopInterface ctShopIn;
		// The two platform checks come first and each one returns after delegating, so the
		// request-code handling below runs only on other platforms.
		if (WaWaSystem.getActivity().getResources().getString(R.style.upomp_lthj_lineframe_icon).equals(Party3Util.NAME_SINAHALL)) {
			sinaIn = (SinaInterface) Party3Util.getMMIAPHelp(Party3Util.TAG_SINAHALL);
			sinaIn.onActivityResult(requestCode, resultCode, data);
			return;
		}else if(WaWaSystem.getPlatform().equals(Party3Util.NAME_CTSHOP)){
			ctShopIn = (CTShopInterface)Party3Util.getMMIAPHelp(Party3Util.TAG_CTSHOP);
			ctShopIn.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (requestCode == 3456) {
			link = (LinkInterface) Party3Util.getMMIAPHelp(Party3Util.TAG_LTLINK);
			// The "result" extra defaults to 1, so missing data or a missing extra counts as
			// failure. Only 0 sets status 3; anything else sets 4.
			if ( data != null && data.getIntExtra( "result", 1 ) == 0 ) { // 充值成功
				link.setGoodPayStatus( 3 );
				Log.i(Tag,"linkpay result="+data.getIntExtra( "result", 1 ));
			}
			else {// 充值失败
				link.setGoodPayStatus( 4 );
				Log.i(Tag,"linkpay result="+ (data != null ? data.getStringExtra("errorstr") : null));
			} 
		}
		
	}

}
