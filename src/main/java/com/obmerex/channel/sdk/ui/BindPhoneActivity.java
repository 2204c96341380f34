/*
 * Collects a phone number and an SMS verification code in a dialog-style screen, asks the server
 * to send the code, then posts a bind request carrying the stored user name. Both requests run
 * through Http.postJson with their own callbacks, and their outcomes reach the screen as message
 * codes posted to handler, which shows toasts and drives the progress button. After a successful
 * send, TimeCount locks the send button and counts down for verify_expire_time seconds. onDestroy
 * cancels requests carrying tag and, when an ad image URL was passed in, opens ADActivity.
 */
package com.obmerex.channel.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.request.BindPhoneJson;
import com.obmerex.channel.sdk.http.request.SendVerifyJson;
import com.obmerex.channel.sdk.http.response.LoginResultJson;
import com.obmerex.channel.sdk.http.response.SendVerifyResultJson;
import com.obmerex.channel.sdk.ui.view.ProgressButton;
import com.obmerex.channel.sdk.util.L;
import com.obmerex.channel.sdk.util.NetUtil;
import com.obmerex.channel.sdk.util.ResourceUtil;
import com.obmerex.channel.sdk.util.SPManager;
import com.obmerex.channel.sdk.util.StatisticalUtil;
import com.obmerex.channel.sdk.util.T;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 绑定手机Activity
 */
public class BindPhoneActivity extends BaseDialogActivity {

    /**
     * Message codes used in handleMessage's switch; the HTTP callbacks post the first four, and
     * only their distinctness matters.
     */
    private static final int BIND_FAIL = 34;
    private static final int BIND_SUCCESS = 33;
    private static final int SEND_VERIFY_CODE_SUCCESS = 35;
    private static final int SEND_VERIFY_CODE_FAIL = 36;

    /**
     * Cases in the handler that close the screen; ACTIVITY_FINISH_OK is posted by the handler
     * itself 500 ms after a bind success and also opens WelcomeBackActivity.
     */
    private static final int ACTIVITY_FINISH = 37;
    private static final int ACTIVITY_FINISH_OK = 38;

    private ImageView ib_close;
    private EditText et_phone;
    private EditText et_code;
    private Button btn_send_verify;
    private BindPhoneActivity context;
    /**
     * Countdown length in seconds, read once in initViews to build timeCount, so changing it later
     * has no effect; 60 gives 60000 ms with 1000 ms ticks.
     */
    private int verify_expire_time = 60;
    private ProgressButton btn_bind;
    private TimeCount timeCount;
    /**
     * Serves both as the log tag and as the request tag that onDestroy passes to Http.cancel.
     */
    private String tag = "BindPhoneActivity";
    /**
     * Filled from intent extras and handed on to ADActivity in onDestroy; a missing extra yields
     * null, which TextUtils.isEmpty treats as empty.
     */
    private String ad_image_url = "";
    private String ad_click_url = "";

    @Override
    void oncreate() {
        // Kept so the anonymous listeners, callbacks and handler can reach the activity.
        context = this;
        // The layout and every view are looked up by name at runtime through ResourceUtil, so the
        // names here must match the packaged resources.
        setContentView(ResourceUtil.getIdByName(context, "layout", "gc_activity_bind_phone"));
        initViews();
        StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.BIND_MOBILE_WINDOW);
    }

    private void initViews() {

        ad_image_url = getIntent().getStringExtra("ad_image_url");
        // The click URL is read from "ad_open_url" and written back under that same key in
        // onDestroy.
        ad_click_url = getIntent().getStringExtra("ad_open_url");

        btn_bind = ((ProgressButton) context.findViewById(ResourceUtil.getIdByName(context, "id", "btn_bind")));
        btn_bind.setText("提交");
        btn_bind.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyBoard();
                bind();
                StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.SDK_BIND_MOBILE);
            }
        });

        ib_close = ((ImageView) context.findViewById(ResourceUtil.getIdByName(context, "id", "ib_close")));
        ib_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        // Built once here but started only when the server confirms a sent code.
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
        // Each toggle writes "notBindPhone" to the "yysdk_pref" preferences; the statistics event
        // is recorded only when the box becomes checked.
        CheckBox cb_not_warn = (CheckBox) context.findViewById(ResourceUtil.getIdByName(context, "id", "cb_not_warn"));
        cb_not_warn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPManager.write(context, "yysdk_pref", "notBindPhone", isChecked);
                if (isChecked) {
                    StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.NOT_PROMPT_BIND_MOBILE);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard tied to whichever view currently has focus before binding starts.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 点击发送验证码
    protected void sendVerify() {

        // 判断网络是否可用
        if (!NetUtil.isNetworkAvailable(context)) {
            T.show(context, "当前网络不可用");
            return;
        }

        String phone = et_phone.getText().toString();
        // The empty check runs first, then only the length is checked: any 11-character text
        // passes, while 10 or 12 characters are rejected.
        if (TextUtils.isEmpty(phone)) {
            T.show(context, "请填写手机号");
            return;
        } else if (phone.length() != 11) {
            T.show(context, "请填写正确的手机号");
            return;
        }

        // Blocks repeat taps while the request is in flight; both callbacks re-enable it, and on
        // success the countdown's ticks disable it again.
        btn_send_verify.setClickable(false);
        SendVerifyJson json = new SendVerifyJson(phone);
        Gson gson = new Gson();
        String s = gson.toJson(json);
        L.i(tag, "s:" + s);

        Http.postJson("https://portal.example/api/portal/user/verityCode", s, tag, new com.squareup.okhttp.Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                L.i(tag, "onResponse: " + response.toString());
                // The body can be read only once, so it is kept as a string for both logging and
                // parsing.
                String json = response.body().string();
                L.i(tag, "onResponse json:" + json);
                try {
                    btn_send_verify.setClickable(true);
                    Gson gson = new Gson();
                    SendVerifyResultJson resultJson = gson.fromJson(json, SendVerifyResultJson.class);
                    // A reply without a body object or a result is a failure to send.
                    if (resultJson != null) {
                        SendVerifyResultJson.Result result = resultJson.getResult();
                        if (result != null) {
                            // A code of 0 means the code was sent: the countdown starts and a
                            // success toast is queued; any other code shows the server's msg.
                            if (result.code == 0) {
                                timeCount.start();
                                handler.sendEmptyMessage(SEND_VERIFY_CODE_SUCCESS);
                            } else {
                                handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL, result.msg));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL, "验证码发送失败,请检查网络"));
                        }
                    } else {
                        handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL, "验证码发送失败,请检查网络"));
                    }

                } catch (Exception e) {
                    // Any exception during parsing or handling ends as the same generic
                    // send-failure message.
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL, "验证码发送失败,请检查网络"));
                }

            }

            @Override
            public void onFailure(Request request, IOException exception) {
                L.i(tag, "onFailure: " + request.toString() + " Exception:" + exception.toString());
                // Transport failure: no reply reached the app, so the button is unlocked for a
                // retry.
                btn_send_verify.setClickable(true);
                handler.sendMessage(handler.obtainMessage(SEND_VERIFY_CODE_FAIL, "验证码发送失败,请检查网络"));
            }
        });
    }

    // 绑定
    protected void bind() {

        // 判断网络是否可用
        if (!NetUtil.isNetworkAvailable(context)) {
            T.show(context, "当前网络不可用");
            return;
        }

        // Same phone checks as sendVerify; the code is only required to be non-empty.
        String phone = et_phone.getText().toString();
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            T.show(context, "请填写手机号");
            return;
        } else if (phone.length() != 11) {
            T.show(context, "请填写正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            T.show(context, "请填写验证码");
            return;
        }

        // The user name saved in "yysdk_pref" is sent with the code and phone, defaulting to empty
        // when none is stored.
        String username = SPManager.read(context, "yysdk_pref", "userName",
                "");
        BindPhoneJson json = new BindPhoneJson(username, code, phone);
        Gson gson = new Gson();
        String s = gson.toJson(json);
        // The progress state starts only after every check passes, so early returns leave the
        // button unchanged; BIND_FAIL resets it.
        btn_bind.startProgress("正在绑定...");
        L.i(tag, "bindPhone request...");

        Http.postJson("https://portal.example/api/portal/user/bindPhone", s, tag, new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                L.i(tag, response.toString());
                String json = response.body().string();
                L.i(tag, "onResponse json:" + json);
                try {
                    Gson gson = new Gson();
                    // A bind reply has the same shape as a login reply; a result code of 0 means
                    // the phone was bound.
                    LoginResultJson resultJson = gson.fromJson(json, LoginResultJson.class);
                    if (resultJson != null) {
                        LoginResultJson.Result result = resultJson.getResult();
                        if (result != null) {
                            if (result.code == 0) {
                                handler.sendEmptyMessage(BIND_SUCCESS);
                            } else {
                                handler.sendMessage(handler.obtainMessage(BIND_FAIL, result.msg));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(BIND_FAIL, "当前暂无网络"));
                        }
                    } else {
                        handler.sendMessage(handler.obtainMessage(BIND_FAIL, "当前暂无网络"));
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Only malformed JSON is caught here, and it is reported with the same
                    // no-network text as a transport failure.
                    handler.sendMessage(handler.obtainMessage(BIND_FAIL, "当前暂无网络"));
                }
            }

            @Override
            public void onFailure(Request request, IOException exception) {
                L.i(tag, "onFailure: " + request.toString() + " Exception:" + exception.toString());
                handler.sendMessage(handler.obtainMessage(BIND_FAIL, "当前暂无网络"));
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity, and every case below runs there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BIND_FAIL:
                    // Restores the button's original "提交" label and shows the message the callback
                    // attached as msg.obj.
                    btn_bind.reset("提交");
                    T.show(context, (String) msg.obj);
                    break;
                case SEND_VERIFY_CODE_SUCCESS:
                    T.show(context, "验证码已发送");
                    break;
                case SEND_VERIFY_CODE_FAIL:
                    T.show(context, (String) msg.obj);
                    break;
                case BIND_SUCCESS:
                    // Shows the finished state first; the 500 ms delay before ACTIVITY_FINISH_OK
                    // leaves time to see it.
                    btn_bind.successProgress("绑定成功");
                    handler.sendEmptyMessageDelayed(ACTIVITY_FINISH_OK, 500);
                    break;
                case ACTIVITY_FINISH:
                    finish();
                    break;
                case ACTIVITY_FINISH_OK:
                    // The screen finishes before WelcomeBackActivity opens; its onDestroy may then
                    // also open ADActivity.
                    finish();
                    Intent intent = new Intent(context, WelcomeBackActivity.class);
                    context.startActivity(intent);
                    break;
            }
        }

    };
    /**
     * Countdown that keeps the send button locked and shows the seconds left until a new code can
     * be requested.
     */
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
            // Integer division shows whole seconds, so 59500 ms remaining displays as 59.
            btn_send_verify.setText("还剩 " + millisUntilFinished / 1000 + " 秒");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i("RegPhoneActivity", "onResume...");
    }



    @Override
    protected void onDestroy() {
        // Runs however the screen closes (close button or bind success), opening the ad with the
        // extras this screen received.
        if(!TextUtils.isEmpty(ad_image_url)){
            Intent intentAD = new Intent(context,ADActivity.class);
            intentAD.putExtra("ad_image_url", ad_image_url);
            intentAD.putExtra("ad_open_url", ad_click_url);
            context.startActivity(intentAD);
        }
        super.onDestroy();
        // Cancels requests still tagged with this screen's tag once it is being destroyed.
        Http.cancel(tag);
    }


}
