/*
 * Drives a phone-number sign-up dialog in two steps: the user asks for an SMS code, then sends the
 * phone number and code to the login endpoint. Both requests go through Http.postJson under this
 * activity's tag. Their callbacks report back by posting messages to handler, which shows toasts,
 * updates the progress button and switches screens. A successful reply is kept in result. It is
 * then either handed to HttpHelper.loginCallBack for sign verification, which answers through
 * onSuccess or onFail, or accepted at once through onSuccess.
 */
package com.obmerex.channel.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.channel.sdk.GameChannelAPI;
import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.request.RegPhoneJson;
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
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RegPhoneActivity extends BaseDialogActivity implements GameChannelAPI.VerifySignCallBack {

	/**
	 * Message what codes for handler; they only need to differ from one another.
	 */
	private static final int SEND_VERIFY_CODE_SUCCESS = 35;
	private static final int SEND_VERIFY_CODE_FAIL = 36;
	private static final int REG_SUCCESS = 33;
	private static final int REG_FAIL = 34;
	private static final int ACTIVITY_FINISH = 37;
	private static final int ACTIVITY_FINISH_OK = 38;
	private static final int SIGN_FAIL = 39;

	/**
	 * Set to this activity in oncreate, so it is null before then; every view lookup, toast and
	 * intent goes through it.
	 */
	private RegPhoneActivity context;

	private EditText et_phone, et_code;
	private Button btn_send_verify;
	private TimeCount timeCount;
	private ProgressButton btn_reg;

	/**
	 * Multiplied by 1000 when TimeCount is built, giving a 60000 ms countdown with a tick every
	 * 1000 ms.
	 */
	private int verify_expire_time = 60;// 验证码过期时间60秒

	/**
	 * Stays true unless a screen switch or onSuccess clears it; onDestroy reports
	 * loginCallBack.onFail only while it is true.
	 */
	private boolean is_need_login_fail_call = true;
	/**
	 * Rendered through Html.fromHtml, so the two font tags show as two differently coloured runs.
	 */
	private String btnLoginText = "<font color='#8f8f8f'>已有账号？马上</font><font color='#ff8941'>登录</font>";
	private String tag = RegPhoneActivity.class.getSimpleName();

	/**
	 * Filled from result.sdkAd in onSuccess and passed to WelcomeBackActivity; both stay empty
	 * when the reply has no ad.
	 */
	private String ad_image_url = "";
	private String ad_click_url = "";

	private ImageView ib_close;

	/**
	 * Written by the reg response callback and read later by onSuccess, which may run only after
	 * the external sign check answers.
	 */
	private LoginResultJson.Result result;

	@Override
	void oncreate() {
		context = this;
		// The layout and every view id are looked up by name at runtime through ResourceUtil.
		setContentView(ResourceUtil.getIdByName(context, "layout",
				"gc_activity_reg_phone"));
		initViews();
	}

	private void initViews() {

		btn_reg = (ProgressButton) context.findViewById(ResourceUtil
				.getIdByName(context, "id", "btn_reg"));
		btn_reg.setText("马上登录");
		btn_reg.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				reg();
				// Logged after reg() returns, so the event is recorded even when reg rejected the
				// input.
				StatisticalUtil.updateEvent(context,
						StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.MOBILE_SIGH_UP);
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

		// Built once and reused; each successful send calls start() on this same timer.
		timeCount = new TimeCount(verify_expire_time * 1000, 1000);

		btn_send_verify = (Button) context.findViewById(ResourceUtil
				.getIdByName(context, "id", "btn_send_verify"));
		btn_send_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.i(tag, "btn_send_verify click...");
				// Focus moves to the code field before the request, so the user can type the code
				// when it arrives.
				et_code.requestFocus();
				sendVerify();
			}
		});

		et_code = (EditText) context.findViewById(ResourceUtil.getIdByName(
				context, "id", "et_code"));
		et_phone = (EditText) context.findViewById(ResourceUtil.getIdByName(
				context, "id", "et_phone"));

		TextView btn_login = (TextView) context.findViewById(ResourceUtil
				.getIdByName(context, "id", "btn_login"));
		btn_login.setText(Html.fromHtml(btnLoginText));
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticalUtil
						.updateEvent(
								context,
								StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.LOGIN_NOW);
				// Cleared before finish so onDestroy does not report a failed login when the user
				// only switches to the login screen.
				is_need_login_fail_call = false;
				Intent intent = new Intent(RegPhoneActivity.this,
						LoginActivity.class);
				context.startActivity(intent);
				context.finish();
			}
		});
		// 用户名快速注册
		View reg_name = context.findViewById(ResourceUtil
				.getIdByName(context, "id", "btn_reg_name"));
		reg_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticalUtil
				.updateEvent(
						context,
						StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.USERNAME_REGISTER);
		is_need_login_fail_call = false;
		Intent intent = new Intent(RegPhoneActivity.this,
				RegUsernameActivity.class);
		context.startActivity(intent);
		context.finish();
			}
		});
		
	}

	@SuppressLint("NewApi")
	private void hideKeyBoard() {
		// Hides the soft keyboard using the window token of whichever view currently has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void sendVerify() {
		if (!NetUtil.isNetworkAvailable(context)) {
			T.show(context, "当前网络不可用");
			return;
		}
		String phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			T.show(context, "请填写手机号");
			return;
		}
		// Only the length is checked: any 11-character input such as "12345678901" passes, while a
		// 10-character one is rejected.
		if (phone.length() != 11) {
			T.show(context, "请填写正确的手机号");
			return;
		}

		// Kept unclickable until the reply or failure callback turns it back on, which stops
		// repeat sends while a request is in flight.
		btn_send_verify.setClickable(false);
		SendVerifyJson json = new SendVerifyJson(phone);
		String s = new Gson().toJson(json);
		L.i(tag, "s:" + s);
		String url = "https://portal.example/api/portal/user/verityCode";
		Http.postJson(url, s, tag, new com.squareup.okhttp.Callback() {
			public void onResponse(Response response) throws IOException {
				L.i(tag, "onResponse: " + response.toString());
				String json = response.body().string();
				L.i(tag, "onResponse json:" + json);
				// Any exception here, including a parse error or a null body field, ends in the
				// same generic send-failure toast.
				try {
					btn_send_verify.setClickable(true);
					SendVerifyResultJson resultJson = new Gson().fromJson(json,
							SendVerifyResultJson.class);
					if (resultJson != null) {
						SendVerifyResultJson.Result result = resultJson
								.getResult();
						if (result != null) {
							if (result.code == 0) {// 获取成功
								// A zero code means success; the running countdown keeps the
								// button disabled and shows the seconds left.
								timeCount.start();// 启动倒计时
								handler.sendEmptyMessage(SEND_VERIFY_CODE_SUCCESS);
							} else {
								handler.sendMessage(handler
										.obtainMessage(SEND_VERIFY_CODE_FAIL,
												result.msg));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL,
									"验证码发送失败,请检查网络"));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL,
								"验证码发送失败,请检查网络"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL,
							"验证码发送失败,请检查网络"));
				}
			}

			public void onFailure(Request request, IOException exception) {
				L.i(tag, "onFailure: " + request.toString() + " Exception:"
						+ exception.toString());
				btn_send_verify.setClickable(true);
				handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL,
						"验证码发送失败,请检查网络"));
			}
		});
	}

	/**
	 * 注册帐号
	 */
	protected void reg() {

		if (!NetUtil.isNetworkAvailable(context)) {
			T.show(context, "当前网络不可用");
			return;
		}
		String phone = et_phone.getText().toString();
		String code = et_code.getText().toString();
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

		// The request carries the MD5 of a fresh random 8-character string; the password saved
		// later comes from the server reply instead.
		String password = StringUtil.getMD5(StringUtil.getRandomString(8));
		RegPhoneJson json = new RegPhoneJson(phone, code, password);
		String s = new Gson().toJson(json);
		// Progress starts only after validation passes; every REG_FAIL path resets the button.
		btn_reg.startProgress("正在登录...");
		L.i(tag, "reg request length:" + s.length());
		String url = "https://portal.example/api/portal/user/login";
		Http.postJson(url, s, tag, new com.squareup.okhttp.Callback() {
			public void onResponse(Response response) throws IOException {
				L.i(tag, response.toString());
				String json = response.body().string();
				L.i(tag, "onResponse json length:" + json.length());
				try {
					LoginResultJson resultJson = new Gson().fromJson(json,
							LoginResultJson.class);
					if (resultJson != null) {
						result = resultJson.getResult();
						if (result != null) {
							// A zero code means the server accepted the phone and code; any other
							// code shows result.msg.
							if (result.code == 0) {
								// 此处调用登录校验接口
							if (HttpHelper.loginCallBack!=null) {
								// Registered before the raw JSON is passed on, so the verifier can
								// answer through onSuccess or onFail on this activity.
								HttpHelper.signCallBack=RegPhoneActivity.this;
								HttpHelper.loginCallBack.onResponse(json);
							}else {
								onSuccess();
							}
							} else {
								handler.sendMessage(handler
										.obtainMessage(REG_FAIL, result.msg));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(REG_FAIL, "当前暂无网络"));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(REG_FAIL, "当前暂无网络"));
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(REG_FAIL, "当前暂无网络"));
				}
			}

			public void onFailure(Request request, IOException exception) {
				L.i(tag, "onFailure: " + request.toString() + " Exception:"
						+ exception.toString());
				handler.sendMessage(handler.obtainMessage(REG_FAIL, "当前暂无网络"));
			}
		});
	}

	/**
	 * 保存登录结果和密码到sp
	 * 
	 * @param result
	 * @param password
	 */
	protected void save2pref(LoginResultJson.Result result, String password) {
		if (result != null) {
			// All five values go to the "yysdk_pref" store.
			SPManager.write(context, "yysdk_pref", "userId", result.userId);
			SPManager.write(context, "yysdk_pref", "userName", result.userName);
			SPManager.write(context, "yysdk_pref", "sign", result.sign);
			SPManager.write(context, "yysdk_pref", "loginTime", result.loginTime);
			// Stored exactly as passed; onSuccess passes result.password from the reply.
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
		// 登录失败、取消的回调
		if (is_need_login_fail_call && HttpHelper.loginCallBack != null) {
			HttpHelper.loginCallBack.onFail();
		}
		super.onDestroy();
		// The countdown is cancelled so it stops updating this dialog's button, the reference
		// stored in reg is cleared, and the same tag used for both posts is passed to Http.cancel.
		timeCount.cancel();
		HttpHelper.signCallBack = null;
		Http.cancel(tag);
	}

	/**
	 * 手机注册页面的handler
	 */
	private Handler handler = new Handler() {
		// The handler is created with the no-argument constructor while the activity is built, so
		// it runs on that thread's looper; network callbacks post here instead of touching most
		// views themselves.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTIVITY_FINISH:// 结束本页面
				finish();
				break;
			case ACTIVITY_FINISH_OK:// 结束本页面，开启欢迎回来的页面
				// This dialog finishes before WelcomeBackActivity starts, and the ad URLs
				// collected in onSuccess go along as extras.
				RegPhoneActivity.this.finish();
				Intent intent = new Intent(context,
						WelcomeBackActivity.class);
				intent.putExtra("ad_image_url", ad_image_url);
				intent.putExtra("ad_open_url", ad_click_url);
				context.startActivity(intent);
				break;
			case SEND_VERIFY_CODE_SUCCESS:
				T.show(context, "验证码已发送");
				break;
			case SEND_VERIFY_CODE_FAIL:
				T.show(context, (String) msg.obj);
				break;
			case REG_SUCCESS:
				btn_reg.successProgress("登录成功");
				// The 500 ms delay keeps the success state on screen briefly before
				// ACTIVITY_FINISH_OK closes the dialog.
				handler.sendEmptyMessageDelayed(ACTIVITY_FINISH_OK, 500);
				break;
			case REG_FAIL:
				// Clears the progress started in reg so the user can try again.
				btn_reg.reset("进入游戏");
				T.show(context, (String) msg.obj);
				break;
			case SIGN_FAIL:
				T.show(context, "验签失败，请您重新登录");
				Intent intentLogin = new Intent(context,
						LoginActivity.class);
				context.startActivity(intentLogin);
				context.finish();
				break;
			}
		};
	};

	/**
	 * 验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Counts down over millisInFuture, calling onTick every countDownInterval and onFinish at
		 * the end.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Puts the original label back and turns sending on again once the countdown ends.
		 */
		public void onFinish() {// 计时完毕时触发
			L.i("verify", "CountDownTimer onFinish...");
			btn_send_verify.setText("获取验证码");
			btn_send_verify.setClickable(true);
		}

		/**
		 * Integer division drops the remainder: 42500 ms left shows 42 seconds.
		 */
		public void onTick(long millisUntilFinished) {// 计时过程显示
			L.i("verify", "CountDownTimer onTick...");
			btn_send_verify.setClickable(false);
			btn_send_verify.setText("还剩 " + millisUntilFinished / 1000 + " 秒");
		}
	}

	@Override
	public void onSuccess() {
		// When result is null nothing is saved, but the success message is still sent.
		if (result!=null) {
			save2pref(result, result.password);
			StatisticalUtil.updateMobileInfo(context);
			if (result.sdkAd != null) {
				ad_image_url = result.sdkAd.getPicUrl();
				ad_click_url = result.sdkAd.getClickUrl();
			}
		}
		// Cleared so the onDestroy that follows the later finish does not also report a failure.
		is_need_login_fail_call = false;
		handler.sendEmptyMessage(REG_SUCCESS);
	}

	@Override
	public void onFail() {
		// A failed sign check shows a toast, opens LoginActivity and closes this dialog.
		handler.sendEmptyMessage(SIGN_FAIL);
	}

}
