/*
 * Shows a titleless, transparent dialog as soon as the activity is created and finishes the
 * activity whenever the dialog goes away. The close and cancel images only dismiss and finish. The
 * sure image also starts AppActivity. Each path may first call PhoneTool.setNetWorkEnable, gated
 * by a flag read when the dialog is built.
 */
package com.obreno.wawapak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ww.charge.R;
import com.ww.platform.utils.PhoneTool;

import org.cocos2dx.cpp.AppActivity;

public class NetWorkTipsActivity extends Activity {

	/**
	 * Set in onCreate before the dialog is built, so the anonymous listeners below can pass it as
	 * the Context to PhoneTool and to the Intent.
	 */
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// The activity sets no content view of its own, so the dialog is its only visible UI.
		showNetWorkDialog();
	}
//======================================================================== 网络提示
		public void showNetWorkDialog() {
				final Dialog netDialog=new Dialog(this);
				netDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题          
	            // An alpha of 0 makes the window background fully transparent, so only the content
	            // of network_dialog shows.
	            netDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		        netDialog.setContentView(R.layout.network_dialog);
		        // This value is read once here and captured by the three button listeners, so a
		        // change while the dialog is open does not alter what they do.
		        final boolean netTips = PhoneTool.isNetTips(mContext);
		        ImageView iv_close = (ImageView) netDialog.findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose);
		        iv_close.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(netTips){
							PhoneTool.setNetWorkEnable(mContext,true); //网络设置提示
						}	
						netDialog.dismiss();
						finish();
					}		        	 
		        });
		        ImageView btn_cancel = (ImageView)netDialog.findViewById(R.id.btn_cancel);
		        btn_cancel.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(netTips){ 
							PhoneTool.setNetWorkEnable(mContext,true); //网络设置提示
						}	
						netDialog.dismiss();
						finish();		
					}		        	 
		        });	
		        ImageView btn_sure = (ImageView)netDialog.findViewById(R.id.btn_sure);
		        btn_sure.setOnClickListener( new View.OnClickListener() {		        	 
					@Override
					public void onClick(View v) {
						if(netTips){
							PhoneTool.setNetWorkEnable(mContext,true); //网络设置提示
						}	
						netDialog.dismiss();
						Intent intent = new Intent();
						// AppActivity is started before finish(), so the next screen is launched
						// as this one closes.
						intent.setClass(mContext, AppActivity.class);
						mContext.startActivity(intent);
						finish();
					}		        	 
		        });	
		        netDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean returnV = false;
						// Back calls setNetWorkEnable without checking netTips. It returns true,
						// so the dialog's own back handling does not run. Any other key returns
						// false and keeps its default handling.
						if(keyCode == KeyEvent.KEYCODE_BACK){
							PhoneTool.setNetWorkEnable(mContext,true); //网络设置提示
							netDialog.dismiss();
							finish();
							returnV = true;
						}
						return returnV;
					}
		        });	
		         Window dialogWindow = netDialog.getWindow();
		         WindowManager m = getWindowManager();
		         Display d = m.getDefaultDisplay();
		         WindowManager.LayoutParams p = dialogWindow.getAttributes();
		         // The size is in display pixels, and the casts truncate. On a 1280 by 720 display
		         // the dialog is 1280 * 0.7 = 896 wide and 720 * 0.80 = 576 high.
		         p.height = (int) (d.getHeight() * 0.80);
		         p.width = (int) (d.getWidth() * 0.7); 
		         dialogWindow.setAttributes(p);
		         // A cancel that does not go through the key listener still finishes the activity.
		         netDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { public void onCancel(DialogInterface dialog) { finish(); } });
		         netDialog.show();
		}
}
