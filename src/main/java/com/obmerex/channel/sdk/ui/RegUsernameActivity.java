/*
 * Shows a username/password registration dialog that checks the input locally, posts the username
 * and an MD5 of the password as JSON, and sends every result back to the UI thread through a
 * Handler. When the response code is zero, it does one of two things: it hands the raw response to
 * HttpHelper.loginCallBack, first setting itself as HttpHelper.signCallBack so that onSuccess or
 * onFail is called back later, or it calls onSuccess itself. onSuccess stores the account fields
 * and posts REG_SUCCESS, which opens WelcomeBackActivity after a delay. The
 * is_need_login_fail_call flag decides whether onDestroy reports a failure to the login callback,
 * so each path that hands off to another screen clears it first.
 */
package com.obmerex.channel.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.channel.sdk.GameChannelAPI;
import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.request.RegUsernameJson;
import com.obmerex.channel.sdk.http.response.LoginResultJson;
import com.obmerex.channel.sdk.ui.view.ProgressButton;
import com.obmerex.channel.sdk.util.HttpHelper;
import com.obmerex.channel.sdk.util.L;
import com.obmerex.channel.sdk.util.NetUtil;
import com.obmerex.channel.sdk.util.ResourceUtil;
import com.obmerex.channel.sdk.util.SPManager;
import com.obmerex.channel.sdk.util.StatisticalUtil;
import com.obmerex.channel.sdk.util.StringUtil;
import com.obmerex.channel.sdk.util.T;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RegUsernameActivity extends BaseDialogActivity implements GameChannelAPI.VerifySignCallBack {

	private ImageView ib_close;
	/**
	 * Set at the start of oncreate, before any view lookup uses it.
	 */
	private RegUsernameActivity context;

	private ProgressButton btn_reg;
	private CheckBox cb_password_visibility;
	private EditText et_username;
	private EditText et_password;
	/**
	 * Set in reg and later passed to save2pref by onSuccess, so the stored "password" value is
	 * this hash, not the typed text.
	 */
	private String passwordMD5;
	/**
	 * Written from the network callback and read in onSuccess; it holds the latest parsed
	 * response.
	 */
	private LoginResultJson.Result result;
	private boolean is_need_bind_phone = false;
	/**
	 * Starts true so that closing the dialog without registering makes onDestroy report onFail to
	 * HttpHelper.loginCallBack; it is cleared when switching to login or phone registration and on
	 * success.
	 */
	private boolean is_need_login_fail_call = true;
	private String btnLoginText = "<font color='#8f8f8f'>已有账号？马上</font><font color='#ff8941'>登录</font>";
	
	/**
	 * Message codes handled by handler; ACTIVITY_FINISH only finishes the dialog, while
	 * ACTIVITY_FINISH_OK also opens the welcome screen.
	 */
	private static final int REG_SUCCESS = 33;
	private static final int REG_FAIL = 34;
	private static final int ACTIVITY_FINISH = 37;
	private static final int ACTIVITY_FINISH_OK = 38;
	private static final int SIGN_FAIL = 39;
	
	/**
	 * Serves as the log tag and also as the Http request tag that onDestroy cancels.
	 */
	private String tag = "RegUsernameActivity";
	
	/**
	 * Both ad fields default to empty, so WelcomeBackActivity receives empty strings when the
	 * response carries no sdkAd.
	 */
	private String ad_image_url = "";
	private String ad_click_url = "";

	@Override
	void oncreate() {
		context = this;
		setContentView(ResourceUtil.getIdByName(context, "layout",
				"gc_activity_reg_username"));
		initViews();
	}

	private void initViews() {
		btn_reg = (ProgressButton) context.findViewById(ResourceUtil
				.getIdByName(context, "id", "btn_reg"));
		btn_reg.setText("马上注册");
		btn_reg.setOnButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBoard();
				reg();
				StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.USERNAME_SIGH_UP);
			}
		});

		ib_close = (ImageView) context.findViewById(ResourceUtil.getIdByName(
				context, "id", "ib_close"));
		ib_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				context.finish();
			}
		});

		cb_password_visibility = (CheckBox) context
				.findViewById(ResourceUtil.getIdByName(context, "id",
						"cb_password_visibility"));
		// This listener reads et_password, which is only assigned further down; that works because
		// the listener runs on a user tap, after initViews has finished.
		cb_password_visibility
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					@SuppressLint("NewApi")
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						et_password
								.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
										: InputType.TYPE_CLASS_TEXT
												| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						// Moves the cursor back to the end of the text after the input type
						// changes.
						et_password.setSelection(et_password.getText()
								.length());
					}
				});
		et_password = (EditText) context.findViewById(ResourceUtil.getIdByName(
				context, "id", "et_password"));
		et_username = (EditText) context.findViewById(ResourceUtil.getIdByName(
				context, "id", "et_username"));
		TextView btn_login = (TextView) (context.findViewById(ResourceUtil
				.getIdByName(context, "id", "btn_login")));
		btn_login.setText(Html.fromHtml(btnLoginText));
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.LOGIN_NOW);
				// Cleared so that onDestroy does not report a login failure while the user moves
				// on to the login screen.
				is_need_login_fail_call = false;
				Intent intent = new Intent(RegUsernameActivity.this,
						LoginActivity.class);
				context.startActivity(intent);
				context.finish();
			}
		});

		context.findViewById(ResourceUtil.getIdByName(context, "id", "btn_reg_phone")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.MOBILE_REGISTER);
				is_need_login_fail_call = false;
				Intent intent = new Intent(RegUsernameActivity.this, RegPhoneActivity.class);
				context.startActivity(intent);
				context.finish();
			}
		});
	}

	@SuppressLint("NewApi")
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Checks run in order and the first failing one shows its toast and stops. For example, "user
	 * 12" passes the six-character length check but fails on the space. The password must be 6 to
	 * 12 characters and pass StringUtil.isNumOrLetter. The username has only the minimum length
	 * and no-space rules.
	 */
	protected void reg() {

		if (NetUtil.isNetworkAvailable(context)) {

			String username = et_username.getText().toString();
			String password = et_password.getText().toString();

			if (TextUtils.isEmpty(username)) {
				T.show(context, "请填写用户名");
			}else if(username.length() < 6){
				T.show(context, "用户名请输入6位及以上字母或数字");
			}else if(username.contains(" ")){
				T.show(context, "用户名中不允许存在空格");
			} else if (TextUtils.isEmpty(password)) {
				T.show(context, "请填写密码");
			} else if((password.length() < 6 || password.length() > 12) || !StringUtil.isNumOrLetter(password)){
				T.show(context, "密码长度为6到12位字母或数字");
			}else {
				
				// Only the hash is sent and kept; the plain password never leaves this method.
				passwordMD5 = StringUtil.getMD5(password);
				//校验注册
		        RegUsernameJson json = new RegUsernameJson(username, passwordMD5);
		        Gson gson = new Gson();
		        String s = gson.toJson(json);
		        // The progress state ends either through reset on REG_FAIL or through
		        // successProgress on REG_SUCCESS.
		        btn_reg.startProgress("正在注册...");
		        L.i(tag, "register request, username:"+username);
		        Http.postJson("https://sdk.example/api/portal/user/register", s, tag, new Callback() {

					@Override
					public void onResponse(Response response) throws IOException {
						L.i(tag, response.toString());
						String json = response.body().string();
						L.i(tag, "onResponse json length:"+json.length());
						
						try {
							LoginResultJson resultJson = new Gson().fromJson(json, LoginResultJson.class);
			                if(resultJson != null){
			                	result = resultJson.getResult();
								if(result != null){
									if (result.code == 0) {
				                    	if(HttpHelper.loginCallBack != null){
				                    		// Set before onResponse is called so that the login
				                    		// callback can report the sign check back through
				                    		// onSuccess or onFail.
				                    		HttpHelper.signCallBack = RegUsernameActivity.this;
											HttpHelper.loginCallBack.onResponse(json);
				                    	}else{
				                    		RegUsernameActivity.this.onSuccess();
				                    	}
				                    }else {
				                    	// A non-zero code shows the server's own message.
				                    	handler.sendMessage(handler.obtainMessage(REG_FAIL,result.msg));
				                    }
								} else {
									// A missing result, a null parse, a JSON syntax error and a
									// transport failure all show the same network message.
									handler.sendMessage(handler.obtainMessage(REG_FAIL,"当前暂无网络"));
								}
			                } else {
			                	handler.sendMessage(handler.obtainMessage(REG_FAIL,"当前暂无网络"));
			                }
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(REG_FAIL,"当前暂无网络"));
						}
					}

					@Override
					public void onFailure(Request request, IOException exception) {
						L.i(tag, "onFailure: " + request.toString()+" Exception:"+exception.toString());
						handler.sendMessage(handler.obtainMessage(REG_FAIL,"当前暂无网络"));
					}
		        });
			}

		} else {
			 T.show(context, "当前网络不可用");
		}
	}

	/**
	 * Writes five keys into the "yysdk_pref" preferences; a null result writes nothing.
	 */
	protected void save2pref(LoginResultJson.Result result, String password) {
		if(result != null){
			SPManager.write(context, "yysdk_pref", "userId",
					result.userId);
			SPManager.write(context, "yysdk_pref", "userName",
					result.userName);
			SPManager.write(context, "yysdk_pref", "sign",
					result.sign);
			SPManager.write(context, "yysdk_pref", "loginTime",
					result.loginTime);
			SPManager.write(context, "yysdk_pref", "password",
					password);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i("RegPhoneActivity", "onResume...");
	}

	@Override
	protected void onDestroy() {
		// Reports failure only if no success or screen switch has cleared the flag.
		if(is_need_login_fail_call){
			if(HttpHelper.loginCallBack != null){
				HttpHelper.loginCallBack.onFail();
			}
		}
		super.onDestroy();
		// Clearing signCallBack and cancelling requests tagged with tag keeps late register or
		// sign results away from this activity once it is destroyed.
		HttpHelper.signCallBack = null;
		Http.cancel(tag);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REG_SUCCESS:
				btn_reg.successProgress("注册成功");
				
				// The 500 ms delay lets the success state stay visible before the dialog closes.
				handler.sendEmptyMessageDelayed(ACTIVITY_FINISH_OK, 500);
				break;
			case REG_FAIL:
				btn_reg.reset("马上注册");
				T.show(context,  (String)msg.obj);
				break;
			case ACTIVITY_FINISH:
				RegUsernameActivity.this.finish();
				break;
			case ACTIVITY_FINISH_OK:
				RegUsernameActivity.this.finish();
	            Intent intent = new Intent(context, WelcomeBackActivity.class);
	            // is_need_bind_phone is true when the response had an empty phone field; see
	            // onSuccess.
	            intent.putExtra("is_need_bind_phone", is_need_bind_phone);
	            intent.putExtra("ad_image_url", ad_image_url);
	            intent.putExtra("ad_open_url", ad_click_url);
	            context.startActivity(intent);
	            
	            break;
			// onFail does not clear is_need_login_fail_call, so finishing here also makes
			// onDestroy call loginCallBack.onFail.
			case SIGN_FAIL:
				T.show(context, "验签失败，请您重新登录");
            	Intent intentLogin = new Intent(context, LoginActivity.class);
                context.startActivity(intentLogin);
            	RegUsernameActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSuccess() {
		if(result != null){
			save2pref(result,passwordMD5);
			StatisticalUtil.updateMobileInfo(context);
			if (TextUtils.isEmpty(result.phone)) {
                is_need_bind_phone = true;
            }
			if(result.sdkAd != null){
				ad_image_url = result.sdkAd.getPicUrl();
				ad_click_url = result.sdkAd.getClickUrl();
			}
		}
		is_need_login_fail_call = false;
		handler.sendEmptyMessage(REG_SUCCESS);
	}

	@Override
	public void onFail() {
		handler.sendEmptyMessage(SIGN_FAIL);
	}
	
}
