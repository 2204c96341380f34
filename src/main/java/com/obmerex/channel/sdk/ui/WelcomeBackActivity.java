/*
 * Shows a top-anchored welcome dialog that either logs in itself with the stored account and
 * password or only greets a user who is already logged in, then closes itself after three seconds.
 * Network callbacks and the sign-verification callbacks never touch views; they post messages to
 * the handler, which updates the UI, saves the login result and calls finish. The flags set along
 * the way are read once in onDestroy, which opens at most one follow-up screen (phone binding or
 * an ad) and, if needed, reports a failed login to HttpHelper.loginCallBack.
 */
package com.obmerex.channel.sdk.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmerex.channel.sdk.GameChannelAPI;
import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.request.LoginJson;
import com.obmerex.channel.sdk.http.response.LoginResultJson;
import com.obmerex.channel.sdk.util.HttpHelper;
import com.obmerex.channel.sdk.util.L;
import com.obmerex.channel.sdk.util.ResourceUtil;
import com.obmerex.channel.sdk.util.SPManager;
import com.obmerex.channel.sdk.util.StatisticalUtil;
import com.obmerex.channel.sdk.util.T;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class WelcomeBackActivity extends BaseDialogActivity implements
		GameChannelAPI.VerifySignCallBack{
	private String tag = "WelcomeBackActivity";
	private WelcomeBackActivity context;
	private static final int LOGIN_SUCCESS = 35;

	private static final int LOGIN_FAIL = 36;

	// 登陆返回数据
	private LoginResultJson.Result result;
	/**
	 * Message codes for the handler; they only need to differ from one another.
	 */
	private static final int ACTIVITY_FINISH = 37;
	private static final int SIGN_FAIL = 38;
	/**
	 * Set only when the handler processes LOGIN_SUCCESS, so whenever it is true, result holds a
	 * successful login.
	 */
	private boolean is_need_verify_phone = false;// 是否需要验证手机号，默认为不展示(已绑定)
	private boolean is_need_bind_phone = false;// 是否需要绑定手机号，默认为不展示(已绑定)
	/**
	 * Set only when this dialog starts its own login. It is cleared by a verified success or by
	 * switching accounts, so onDestroy reports failure only when the login it started did not
	 * succeed.
	 */
	private boolean is_need_login_fail_call = false;
	private TextView tv_username;
	private TextView tv_switch_account;
	private View tv_welcome_msg;// 欢迎信息
	private ImageView tv_welcome_loading_image;
	private View tv_welcome_loading_text;
	private String ad_image_url = "";//广告图标表
	private String ad_click_url = "";//广告link地址

	public static final String IS_NEED_BIND_PHONE = "is_need_bind_phone";
	public static final String IS_NEED_LOGIN = "is_need_login";
	@Override
	void oncreate() {
		setSize(0.85, 0.75);
		context = this;
		setContentView(ResourceUtil.getIdByName(context, "layout",
				"gc_activity_welcomeback"));
		initView();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		// Moves the dialog down from the top edge by the pixel size of the gc_dimen_dp10
		// dimension.
		lp.y = getResources().getDimensionPixelSize(ResourceUtil.getIdByName(context,"dimen", "gc_dimen_dp10"));
		dialogWindow.setAttributes(lp);
	}
	private void initView() {
		tv_welcome_msg = findViewById(ResourceUtil.getIdByName(context, "id", "tv_welcome_msg"));
		tv_welcome_loading_image = (ImageView) findViewById(ResourceUtil.getIdByName(context, "id", "tv_welcome_loading_image"));
		tv_welcome_loading_text = findViewById(ResourceUtil.getIdByName(context,
				"id", "tv_welcome_loading_text"));
		// getStringExtra returns null when the extra is absent, which replaces the empty default.
		// Every later check uses TextUtils.isEmpty, which treats null as empty.
		ad_image_url = getIntent().getStringExtra("ad_image_url");
		ad_click_url = getIntent().getStringExtra("ad_open_url");
		Glide.with(context)
				.load(ResourceUtil.getIdByName(context, "drawable", "gc_icon_loading"))
				.asGif()
				.into(tv_welcome_loading_image);
		boolean isNeedLogin=getIntent().getBooleanExtra(IS_NEED_LOGIN,false);
		// In login mode, the spinner stays visible and the welcome text stays hidden until the
		// handler receives LOGIN_SUCCESS.
		if(isNeedLogin){
			// 注册，登陆，sdk初始化完没登陆，登出时会默认登陆一次，后台校验目前只能拿登陆时的后台返回值
			is_need_login_fail_call = true;
			login();
			tv_welcome_msg.setVisibility(View.GONE);
		}else{
			// Without a login there is nothing to wait for, so the spinner is hidden, the bind
			// flag comes from the caller, and the dialog closes itself 3000 ms later.
			tv_welcome_loading_text.setVisibility(View.GONE);
			tv_welcome_loading_image.setVisibility(View.GONE);
			//登陆时返回未绑定手机的状态
			is_need_bind_phone = getIntent().getBooleanExtra(IS_NEED_BIND_PHONE, false);
			//未走登陆的情况，3秒后关闭
			handler.sendEmptyMessageDelayed(ACTIVITY_FINISH, 3000L);
		}
		tv_username = (TextView) context.findViewById(ResourceUtil.getIdByName(context, "id", "tv_username"));
		tv_switch_account = (TextView) context.findViewById(ResourceUtil.getIdByName(context, "id", "tv_switch_account"));
		tv_switch_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换账号，就不走login_fail回调了
				is_need_login_fail_call = false;
				Intent intent= new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				//不检验sdk信息了，也不返回是否绑定手机了
				is_need_verify_phone=false;
				is_need_bind_phone=false;
				ad_image_url = "";
				handler.sendEmptyMessage(ACTIVITY_FINISH);
			}
		});
		// Shows the same stored userName that login() sends as the account.
		String username = SPManager.read(context,
				"yysdk_pref", "userName", "");
		tv_username.setText(username);
	}


	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// A stored true here suppresses the bind prompt after a fresh login that has no phone; it
		// defaults to false, which means prompt.
		boolean isNotWarnBind = SPManager.read(HttpHelper.appContext, "yysdk_pref","notBindPhone", false);
		// Priority is: a bind request from the caller, then the post-login path, then a plain ad
		// from the intent. Only the first matching branch launches a screen.
		if(is_need_bind_phone){//非登陆情况(已经调用过sdk login，且返回未绑定)
			SPManager.write(HttpHelper.appContext,
					"yysdk_pref",
					"notBindPhone",
					false);
			Intent intentBind = new Intent(context, BindPhoneActivity.class);
			intentBind.putExtra("ad_image_url", ad_image_url);
			intentBind.putExtra("ad_open_url", ad_click_url);
			context.startActivity(intentBind);
		}else if(is_need_verify_phone){ // 登陆成功后，关闭(ACTIVITY_FINISH)，才有机会 verify
			// Example: the phone is empty and notBindPhone is false, so BindPhoneActivity opens
			// carrying the login's ad when it has a picture URL, else empty strings. If the phone
			// is present and sdkAd has a picture, ADActivity opens with that ad. Otherwise the ad
			// passed in the intent is used.
			if(TextUtils.isEmpty(result.phone) && !isNotWarnBind){
				Intent intentBind = new Intent(context, BindPhoneActivity.class);
				if(result.sdkAd!=null && !TextUtils.isEmpty(result.sdkAd.getPicUrl())){
					intentBind.putExtra("ad_image_url", result.sdkAd.getPicUrl());
					intentBind.putExtra("ad_open_url", result.sdkAd.getClickUrl());
				}else{
					intentBind.putExtra("ad_image_url", "");
					intentBind.putExtra("ad_open_url", "");
				}
				context.startActivity(intentBind);
			}else if(result.sdkAd!=null && !TextUtils.isEmpty(result.sdkAd.getPicUrl())){
				//从登陆返回的内容中找是否有广告
				Intent intentAD =new Intent(context,ADActivity.class);
				intentAD.putExtra("ad_image_url", result.sdkAd.getPicUrl());
				intentAD.putExtra("ad_open_url", result.sdkAd.getClickUrl());
				context.startActivity(intentAD);
			}else if(!TextUtils.isEmpty(ad_image_url)){
				Intent intentAD =new Intent(context, ADActivity.class);
				intentAD.putExtra("ad_image_url", ad_image_url);
				intentAD.putExtra("ad_open_url", ad_click_url);
				context.startActivity(intentAD);
			}
		}else if(!TextUtils.isEmpty(ad_image_url)){
			Intent intentAD =new Intent(context, ADActivity.class);
			intentAD.putExtra("ad_image_url", ad_image_url);
			intentAD.putExtra("ad_open_url", ad_click_url);
			context.startActivity(intentAD);
		}
		// This runs after the routing above, so a failed login still reaches the game's callback
		// however the dialog was closed.
		if(is_need_login_fail_call){
			if(HttpHelper.loginCallBack!=null){
				HttpHelper.loginCallBack.onFail();
			}
		}
		super.onDestroy();
		// Detaches this activity so a verification result that arrives later is not delivered to a
		// destroyed screen.
		HttpHelper.signCallBack=null;
		Http.cancel(tag);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * messages posted from network callbacks are handled there.
	 */
	private android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOGIN_SUCCESS:
					// The save and the verify flag come before the delayed finish, so onDestroy
					// sees the saved result and takes the post-login branch.
					tv_welcome_loading_text.setVisibility(View.GONE);
					tv_welcome_loading_image.setVisibility(View.GONE);
					tv_welcome_msg.setVisibility(View.VISIBLE);
					//保存SDK返回信息
					SPManager.write(context, "yysdk_pref",
							"userId", result.userId);
					SPManager.write(context, "yysdk_pref",
							"userName", result.userName);
					SPManager.write(context, "yysdk_pref",
							"sign", result.sign);
					SPManager.write(context, "yysdk_pref",
							"loginTime", result.loginTime);

					StatisticalUtil.updateMobileInfo(context);
					is_need_verify_phone=true;
					handler.sendEmptyMessageDelayed(ACTIVITY_FINISH, 3000L);
					break;
				case LOGIN_FAIL: {
					// msg.obj carries the toast text. Finishing while is_need_login_fail_call is
					// still true makes onDestroy call loginCallBack.onFail.
					T.show(context, (String) msg.obj);
					finish();
					break;
				}
				case ACTIVITY_FINISH:
					finish();
					break;
				case SIGN_FAIL:
					// Opens LoginActivity for a fresh login but does not finish this dialog.
					T.show(context, "验签失败，请您重新登录");
					Intent intentLogin = new Intent(context, LoginActivity.class);
					context.startActivity(intentLogin);
					break;
			}
		}
	};

	private void login() {
		// The saved userName is sent as the phone field of the login request.
		String phone = SPManager.read(context, "yysdk_pref",
				"userName", "");
		String password = SPManager.read(context, "yysdk_pref",
				"password", "");
		LoginJson json = new LoginJson(phone, password);
		Gson gson = new Gson();
		String s = gson.toJson(json);
		L.i("LoginActivity", "login request");
		Http.postJson("https://portal.example/api/portal/user/userLogin", s, "LoginActivity",
				new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						L.i("LoginActivity", "onFailure: " + request.toString()
								+ " Exception:" + e.toString());
						handler.sendMessage(handler.obtainMessage(LOGIN_FAIL,
								"当前网络繁忙"));
					}

					@Override
					public void onResponse(Response response) throws IOException {
						L.i("LoginActivity", response.toString());
						// The response body can be read only once, so the string is kept for both
						// parsing and forwarding.
						String json = response.body().string();
						L.i("LoginActivity", "onResponse json:" + json);
						try {
							Gson gson = new Gson();
							LoginResultJson resultJson = gson.fromJson(json, LoginResultJson.class);
							if (resultJson != null) {
								result = resultJson.getResult();
								if (result != null) {
									// A code of 0 means success. When the game registered a login
									// callback, verification is handed to it: this activity
									// becomes signCallBack and the raw JSON is forwarded, and the
									// outcome returns through onSuccess or onFail. Without a
									// callback, the login counts as verified at once.
									if (result.code==0) {
										//"登录成功"
										if(HttpHelper.loginCallBack!=null){
											HttpHelper.signCallBack=context;
											HttpHelper.loginCallBack.onResponse(json);//验签
										}else{
											onSuccess();
										}
									}else{
										// A non-zero code shows the server's own msg text.
										handler.sendMessage(handler.obtainMessage(LOGIN_FAIL,result.msg));
									}
								} else {
									handler.sendMessage(handler.obtainMessage(LOGIN_FAIL,"当前网络繁忙"));
								}
							} else {
								handler.sendMessage(handler.obtainMessage(LOGIN_FAIL,"当前网络繁忙"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(LOGIN_FAIL,"当前网络繁忙"));
						}
					}
				});
	}

	@Override
	public void onSuccess() {
		// Cleared before posting so that the later finish does not report a failure.
		is_need_login_fail_call = false;
		handler.sendEmptyMessage(LOGIN_SUCCESS);
	}

	@Override
	public void onFail() {
		handler.sendEmptyMessage(SIGN_FAIL);
	}
}
