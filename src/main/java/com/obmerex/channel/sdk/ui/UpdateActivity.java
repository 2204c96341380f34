/*
 * Shows an app-update prompt set up by three intent extras: whether the update is forced, the APK
 * URL and the version. In forced mode only the force-OK button is shown, and since the back key is
 * ignored the dialog cannot be left. In optional mode OK and cancel both finish the dialog.
 * Accepting stores the version in preferences and opens the URL with an ACTION_VIEW intent for the
 * system to handle.
 */
package com.obmerex.channel.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.UIProgressResponseListener;
import com.obmerex.channel.sdk.util.FileUtil;
import com.obmerex.channel.sdk.util.L;
import com.obmerex.channel.sdk.util.ResourceUtil;
import com.obmerex.channel.sdk.util.SPManager;
import com.obmerex.channel.sdk.util.StatisticalUtil;
import com.obmerex.channel.sdk.util.T;

public class UpdateActivity extends BaseDialogActivity implements View.OnClickListener{
	private UpdateActivity context;
	private LinearLayout ll_force;
	private LinearLayout ll_unforce;
	private Button btn_ok, btn_cancel, btn_force_ok;
	private TextView tv_message;
	private boolean isForce;
	/**
	 * Public extra keys for callers that build the intent; VERSION also serves as the preference
	 * key in startDownload.
	 */
	public static final String ISFORCE = "isforce";
	public static final String APKURL = "apkUrl";
	public static final String VERSION = "version";
	private String apkUrl;
	private String version;
	private String tag = "UpdateActivity";
	
	@Override
	void oncreate() {
		context = this;
		setContentView(ResourceUtil.getIdByName(context,"layout","gc_activity_update"));
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra gives false, so the dialog falls back to optional mode; apkUrl and
			// version stay null if absent.
			isForce = intent.getBooleanExtra(ISFORCE, false);
			apkUrl = intent.getStringExtra(APKURL);
			version = intent.getStringExtra(VERSION);
		}
		
		initView();
	}

	/** Back is ignored so the update dialog cannot be dismissed. */
	@Override
	public void onBackPressed() {
		
	}
	
	private void initView() {
		tv_message = (TextView) findViewById(ResourceUtil.getIdByName(context,"id","tv_message"));
		
		ll_unforce = (LinearLayout) findViewById(ResourceUtil.getIdByName(context,"id","ll_unforce"));
		btn_cancel = (Button) findViewById(ResourceUtil.getIdByName(context,"id","btn_cancel"));
		btn_cancel.setOnClickListener(context);
		btn_ok = (Button) findViewById(ResourceUtil.getIdByName(context,"id","btn_ok"));
		btn_ok.setOnClickListener(context);
		
		
		ll_force = (LinearLayout) findViewById(ResourceUtil.getIdByName(context,"id","ll_force"));
		btn_force_ok = (Button) findViewById(ResourceUtil.getIdByName(context,"id","btn_force_ok"));
		btn_force_ok.setOnClickListener(context);
		
		// Exactly one of the two button rows is visible, chosen by isForce.
		if(isForce){
			ll_force.setVisibility(View.VISIBLE);
			ll_unforce.setVisibility(View.GONE);
		}else{
			ll_force.setVisibility(View.GONE);
			ll_unforce.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Resource ids are resolved by name at runtime through ResourceUtil, so each branch
		// compares against a freshly looked-up id instead of a constant.
		int id = v.getId();
		if(id == ResourceUtil.getIdByName(context,"id","btn_ok")){
			
			StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.CLICK_RECOMMEND_UPDATE);
			
			startDownload();
			context.finish();
			
		}else if(id == ResourceUtil.getIdByName(context,"id","btn_cancel")){
			StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.CANCEL_RECOMMEND_UPDATE);
			context.finish();
			
		}else if(id == ResourceUtil.getIdByName(context,"id","btn_force_ok")){
			// Unlike btn_ok, this does not finish the dialog, so the forced prompt is still there
			// when the user returns.
			startDownload();
		}
	}
	
	private void startDownload() {
		// The version is stored even when apkUrl is empty, in which case no intent is started.
		SPManager.write(context, "yysdk_pref", VERSION, version);
		L.i(tag,"apkurl:"+apkUrl);
		if(!TextUtils.isEmpty(apkUrl)){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
			startActivity(intent);
		}
	}

	/**
	 * Downloads a fixed URL to a fixed path on external storage and shows progress in tv_message;
	 * if no SD card is found it shows a toast and downloads nothing.
	 */
	private void update(){
		if (FileUtil.IsSDExists()) {
			
			
			String destFileName = Environment.getExternalStorageDirectory()
					+ "/17173channelsdk/update/update2.apk";
			String downloadUrl = "http://download.example/upload_app/update.apk";
			Http.download(downloadUrl, destFileName, tag, new UIProgressResponseListener() {
				
				@Override
				public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
					// Integer percentage, for example 512 bytes read of 2048 gives "25 % 100".
					String message = (100*bytesRead / contentLength)+" % "+100;
					tv_message.setText(message);
					if(done){
						T.show(context, "更新完成");
					}
				}
			});
		}else{
			T.show(context, "未检测到SD卡");
		}
	}
}
