/*
 * Runs a password-reset dialog in which the user enters a phone number, requests a verification
 * code, then submits the code with a new password. Network callbacks run off the main thread and
 * report back only by posting message codes to the handler, which updates the submit button, shows
 * toasts and closes the screen. On a server success the JSON goes either to
 * HttpHelper.loginCallBack, which later calls onSuccess or onFail through this activity as
 * signCallBack, or straight to onSuccess. onSuccess stores the account data, and RESET_SUCCESS
 * then opens WelcomeBackActivity. onDestroy stops the timer, clears signCallBack and cancels
 * requests tagged with tag.
 */
package com.obmerex.channel.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.obmerex.channel.sdk.GameChannelAPI;
import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.request.ForgetPasswordJson;
import com.obmerex.channel.sdk.http.request.SendVerifyJson;
import com.obmerex.channel.sdk.http.response.LoginResultJson;
import com.obmerex.channel.sdk.http.response.SendVerifyResultJson;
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

/**
 * Implements VerifySignCallBack so that HttpHelper can report a signature check back to this
 * screen after the reset response is handed over.
 */
public class ForgetPasswordActivity extends BaseDialogActivity implements GameChannelAPI.VerifySignCallBack {
	private ForgetPasswordActivity context;

	private EditText et_phone;
	private EditText et_code;
	private EditText et_password;

	private ProgressButton btn_forget_password;
	private ImageView ib_close;

	/**
	 * Message codes for the handler; they only need to be distinct from one another within this
	 * class.
	 */
	private static final int RESET_SUCCESS = 33;
	private static final int RESET_FAIL = 34;
	private static final int SEND_VERIFY_CODE_SUCCESS = 35;
	private static final int SEND_VERIFY_CODE_FAIL = 36;
	private static final int ACTIVITY_FINISH = 37;
	private static final int ACTIVITY_FINISH_OK = 38;
	private static final int SIGN_FAIL = 39;

	/**
	 * Countdown length in seconds, multiplied by 1000 for the timer: 60 gives 60000 ms with one
	 * tick every 1000 ms.
	 */
	private int verify_expire_time = 60;
	private TimeCount timeCount;
	private Button btn_send_verify;

	/**
	 * Written by the reset response callback and read later by onSuccess, which may run after the
	 * sign check rather than right away.
	 */
	private LoginResultJson.Result result;

	/**
	 * Extras passed to WelcomeBackActivity; onSuccess changes them only after a successful reset,
	 * otherwise they stay false and empty.
	 */
	private boolean is_need_bind_phone = false;
	private String ad_image_url = "";
	private String ad_click_url = "";

	private String tag = "ForgetPasswordActivity";

	/**
	 * Kept as a field because onSuccess may run later through the sign callback and still needs
	 * the hash for save2pref.
	 */
	private String passwordMD5;

	/**
	 * The handler is created while the activity is constructed, so it handles messages on the main
	 * thread; background callbacks touch the UI only through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RESET_SUCCESS:
					btn_forget_password.successProgress("重置密码成功");
					// The 500 ms delay keeps the success text on the button visible before the
					// next screen opens.
					handler.sendEmptyMessageDelayed(ACTIVITY_FINISH_OK, 500);
					// 发送结束广播
					Intent msgIntent = new Intent(LoginActivity.FINISH_RECEIVED_ACTION);
					// Lets receivers registered for LoginActivity.FINISH_RECEIVED_ACTION react
					// while this dialog moves on.
					context.sendBroadcast(msgIntent);

					break;
				case RESET_FAIL:
					btn_forget_password.reset("提交");
					// msg.obj holds either the server's msg text or a fixed fallback string.
					T.show(context, (String) msg.obj);
					break;
				case ACTIVITY_FINISH:
					finish();
					break;
				case ACTIVITY_FINISH_OK:
					Intent intent = new Intent(context, WelcomeBackActivity.class);
					intent.putExtra("is_need_bind_phone", is_need_bind_phone);
					intent.putExtra("ad_image_url", ad_image_url);
					// The click URL is stored under the key "ad_open_url", not "ad_click_url".
					intent.putExtra("ad_open_url", ad_click_url);
					context.startActivity(intent);
					finish();
					break;
				case SEND_VERIFY_CODE_SUCCESS:
					T.show(context,"验证码已发送");
					break;
				case SEND_VERIFY_CODE_FAIL:
					T.show(context,(String)msg.obj);
					break;
				case SIGN_FAIL:
					btn_forget_password.reset("提交");
					T.show(context,"验签失败，请您重新提交");
					break;
			}
		}
	};

	@Override
	void oncreate() {
		// Set first because initViews, the handler and the callbacks all use context.
		this.context = this;

		// The layout and all view ids are looked up by name through ResourceUtil rather than
		// through generated constants.
		setContentView(ResourceUtil.getIdByName(this.context, "layout", "gc_activity_forget_password"));
		initViews();

	}

	private void initViews() {
		btn_forget_password = (ProgressButton) context.findViewById(ResourceUtil.getIdByName(context, "id", "btn_forget_password"));
		btn_forget_password.setText("提交");
		btn_forget_password.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.SDK_FORGET_PASSWORD_SUBMIT);
				resetPassword();
			}
		});

		ib_close = (ImageView) context.findViewById(ResourceUtil.getIdByName(context, "id", "ib_close"));
		ib_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});

		// One timer is built here and reused; it starts only after the server confirms that a code
		// was sent.
		timeCount = new TimeCount(verify_expire_time * 1000, 1000);
		btn_send_verify = (Button) context.findViewById(ResourceUtil.getIdByName(context, "id", "btn_send_verify"));
		btn_send_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.i(tag, "btn_send_verify click...");
				// Moves focus to the code field so the user can type the code as soon as it
				// arrives.
				et_code.requestFocus();
				sendVerify();
			}
		});

		et_code = (EditText) context.findViewById(ResourceUtil.getIdByName(context, "id", "et_code"));

		et_phone = (EditText) context.findViewById(ResourceUtil.getIdByName(context, "id", "et_phone"));

		et_password = (EditText) context.findViewById(ResourceUtil.getIdByName(context, "id", "et_password"));
		CheckBox cb_password_visibility = (CheckBox) context.findViewById(ResourceUtil.getIdByName(context, "id", "cb_password_visibility"));
		cb_password_visibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changing the input type puts the cursor back at the start, so the next line
				// moves it to the end of the text.
				et_password.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_password.setSelection(et_password.getText().length());
			}
		});
	}

	/**
	 * Does nothing when no view has focus, because no window token is available.
	 */
	@SuppressLint("NewApi") private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 发送验证码
	 */
	protected void sendVerify(){
		if (!NetUtil.isNetworkAvailable(context)) {
			T.show(context, "当前网络不可用");
			return;
		}
		String phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			T.show(context, "请填写手机号");
			return;
		}
		// Checks only the length of 11 characters, not whether they are digits.
		if (phone.length() != 11) {
			T.show(context, "请填写正确的手机号");
			return;
		}

		// Blocks repeat sends while the request is in flight; every response or failure path
		// enables the button again.
		btn_send_verify.setClickable(false);
		SendVerifyJson json = new SendVerifyJson(phone);
		Gson gson = new Gson();
		String s = gson.toJson(json);
		L.i(tag, "s:" + s);
		Http.postJson("https://api.example/api/portal/user/verityCode", s, tag, new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				L.i(tag, "onResponse: " + response.toString());
				String json = response.body().string();
				L.i(tag, "onResponse json:" + json);

				try {
					// Enabled again before parsing; on success the timer's onTick disables it once
					// more for the countdown.
					btn_send_verify.setClickable(true);
					Gson gson = new Gson();
					SendVerifyResultJson resultJson = gson.fromJson(json,
							SendVerifyResultJson.class);

					if (resultJson != null) {
						SendVerifyResultJson.Result result = resultJson.getResult();

						if (result != null) {
							if (result.code == 0) {
								//获取验证码成功
								timeCount.start();
								handler.sendEmptyMessage(SEND_VERIFY_CODE_SUCCESS);
							} else {
								handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL,result.msg));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL,"验证码发送失败,请检查网络"));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL,"验证码发送失败,请检查网络"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL,"验证码发送失败,请检查网络"));
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				L.i(tag, "onFailure: " + request.toString() + " Exception:" + e.toString());
				btn_send_verify.setClickable(true);
				handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL,"验证码发送失败,请检查网络"));
			}
		});
	}

	/**
	 * 重置密码
	 */
	protected void resetPassword() {
		if (!NetUtil.isNetworkAvailable(context)) {
			T.show(context, "当前网络不可用");
			return;
		}

		String phone = et_phone.getText().toString();
		String code = et_code.getText().toString();
		String password = et_password.getText().toString();

		if (TextUtils.isEmpty(phone)) {
			T.show(context, "请填写手机号");
			return;
		}
		if (phone.length() != 11) {
			T.show(context, "请填写正确的手机号");
			return;
		}

		if (TextUtils.isEmpty(code)) {
			T.show(context, "请填写验证码");
			return;
		}

		if (TextUtils.isEmpty(password)) {
			T.show(context, "请填写密码");
			return;
		}

		// Accepts 6 to 12 characters that pass StringUtil.isNumOrLetter; for example, "abc12"
		// fails because it has only five characters.
		if (!(password.length() >= 6 && password.length() <= 12 && StringUtil.isNumOrLetter(password))) {
			T.show(context, "密码长度为6到12位字母或数字");
			return;
		}

		//密码加密
		passwordMD5 = StringUtil.getMD5(password);

		ForgetPasswordJson json = new ForgetPasswordJson(phone, code, passwordMD5);
		Gson gson = new Gson();
		String s = gson.toJson(json);

		// Progress starts only after every check passes, so an early return leaves the button
		// unchanged.
		btn_forget_password.startProgress("正在重置...");
		L.i(tag, "s: length " + s.length());
		Http.postJson("https://api.example/api/portal/user/passwordReset", s, tag, new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				L.i(tag, response.toString());
				String json = response.body().string();
				L.i(tag, "onResponse json: length " + (json == null ? 0 : json.length()));

				try {
					Gson gson = new Gson();
					LoginResultJson resultJson = gson.fromJson(json, LoginResultJson.class);

					if (resultJson != null) {
						// Stored in the field so that onSuccess can read it even when it runs
						// later from the sign callback.
						result = resultJson.getResult();

						if (result != null) {
							if (result.code == 0) {
								//回调通知登录成功
								if(HttpHelper.loginCallBack != null){
									// Registers this activity so the sign verification can call
									// onSuccess or onFail; onDestroy clears it again.
									HttpHelper.signCallBack = ForgetPasswordActivity.this;
									HttpHelper.loginCallBack.onResponse(json);
								}else{
									onSuccess();
								}
							}else{
								handler.sendMessage(handler.obtainMessage(RESET_FAIL,result.msg));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(RESET_FAIL,"当前暂无网络"));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(RESET_FAIL,"当前暂无网络"));
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(RESET_FAIL,"当前暂无网络"));
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				L.i(tag, "onFailure: " + request.toString() + " Exception:" + e.toString());
				handler.sendMessage(handler.obtainMessage(RESET_FAIL,"当前暂无网络"));
			}
		});

	}

	/**
	 * Writes five keys to the "yysdk_pref" store; nothing is written when result is null.
	 */
	protected void save2pref(LoginResultJson.Result result, String password) {
		if (result != null) {
			SPManager.write(context, "yysdk_pref", "userId", result.userId);
			SPManager.write(context, "yysdk_pref", "userName", result.userName);
			SPManager.write(context, "yysdk_pref", "sign", result.sign);
			SPManager.write(context, "yysdk_pref", "loginTime", result.loginTime);

            SPManager.write(context, "yysdk_pref", "password", password);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i("RegPhoneActivity", "onResume...");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the timer stops onTick and onFinish from touching views after destroy, and
		// cancelling by tag drops pending requests.
		timeCount.cancel();
		HttpHelper.signCallBack = null;
		Http.cancel(tag);
	}

	/** 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			L.i("verify", "CountDownTimer onFinish...");
			btn_send_verify.setText("获取验证码");
			btn_send_verify.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			L.i("verify", "CountDownTimer onTick...");
			btn_send_verify.setClickable(false);
			// Integer division rounds down, so 44999 ms remaining shows 44 seconds.
			btn_send_verify.setText("还剩 " + millisUntilFinished / 1000 + " 秒");
		}
	}

	@Override
	public void onSuccess() {
		if (result != null) {
			save2pref(result, passwordMD5);//保存登录信息及加密后的密码
			StatisticalUtil.updateMobileInfo(context);

			// An empty phone in the result means WelcomeBackActivity is asked to prompt for
			// binding a phone.
			if(TextUtils.isEmpty(result.phone)){
				is_need_bind_phone = true;
			}
			if (result.sdkAd != null) {
				ad_image_url = result.sdkAd.getPicUrl();
				ad_click_url = result.sdkAd.getClickUrl();
			}
		}

		// Sent even when result is null, so the success flow still runs without saving any data.
		handler.sendEmptyMessage(RESET_SUCCESS);
	}

	@Override
	public void onFail() {
		// The handler puts the submit button back to its normal state and asks the user to submit
		// again.
		handler.sendEmptyMessage(SIGN_FAIL);
	}
}
