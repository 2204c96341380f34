/*
 * Runs the login dialog: it checks the username and password fields, posts them as JSON, and
 * parses the reply into LoginResultJson. If HttpHelper holds a host login callback, the reply goes
 * there for sign checking and the host answers through onSuccess or onFail; otherwise onSuccess
 * runs at once. Network callbacks run off the UI thread and only post message codes to the
 * handler, which updates the progress button, shows messages, then opens WelcomeBackActivity and
 * finishes. The result and passwordMD5 fields carry state from login() to onSuccess(). The
 * is_need_login_fail_call flag decides whether onDestroy reports failure to the host callback.
 */
package com.obmerex.channel.sdk.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.channel.sdk.GameChannelAPI;
import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.request.LoginJson;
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
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseDialogActivity implements GameChannelAPI.VerifySignCallBack {

    /**
     * Codes 33 to 39 are handler message types; they only need to be distinct from each other.
     */
    private static final int ACTIVITY_FINISH_OK = 38;
    /**
     * Any sender broadcasting this action makes FinishReceiver close the screen without reporting
     * a login failure.
     */
    public static final String FINISH_RECEIVED_ACTION = "com.obmerex.channel.FINISH_RECEIVED_ACTION";
    private static final int LOGIN_SUCCESS = 33;
    private static final int ACTIVITY_FINISH = 37;
    private static final int SEND_VERIFY_CODE_FAIL = 36;
    private static final int SEND_VERIFY_CODE_SUCCESS = 35;
    private static final int LOGIN_FAIL = 34;
    private static final int SIGN_FAIL=39;
    private LoginActivity context;
    private ProgressButton  btn_login;
    private EditText et_password;
    private EditText et_phone;
    private TextView btn_forget_password;
    /**
     * Set by onSuccess when the result has no phone, then passed to WelcomeBackActivity as an
     * extra.
     */
    private boolean is_need_bind_phone = false;//是否需要绑定手机
    /**有可能是没有登录就返回了，此时需要调用登陆或注册失败, 如果登陆成功则不需要*/
    private boolean is_need_login_fail_call = true;

    /**
     * Stay empty when the result has no sdkAd, so WelcomeBackActivity then gets empty ad extras.
     */
    private String ad_image_url = "";
    private String ad_click_url = "";
    /**
     * Serves as the log tag and as the request tag that onDestroy passes to Http.cancel.
     */
    private String tag = LoginActivity.class.getSimpleName();
    /**
     * Holds the hash from login() until onSuccess, so save2pref stores the hash and not the typed
     * password.
     */
    private String passwordMD5;
    FinishReceiver mFinishReceiver;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity; every
     * view and toast change from the network callbacks goes through here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOGIN_SUCCESS :
                    btn_login.successProgress("登录成功");
                    // The 500 ms delay leaves the success state on the button before the screen
                    // switches.
                    handler.sendEmptyMessageDelayed(ACTIVITY_FINISH_OK, 500);
                    break;
                case LOGIN_FAIL :
                    btn_login.reset("登 录");
                    T.show(context, (String) msg.obj);
                    break;
                case ACTIVITY_FINISH_OK:
                    // Forwards the phone-binding flag and ad URLs that onSuccess gathered.
                    Intent intent = new Intent(context, WelcomeBackActivity.class);
                    intent.putExtra("is_need_bind_phone", is_need_bind_phone);//是否需要绑定手机
                    intent.putExtra("ad_image_url", ad_image_url);
                    intent.putExtra("ad_open_url", ad_click_url);
                    context.startActivity(intent);
                    finish();
                    break;
                case SEND_VERIFY_CODE_SUCCESS:
                    T.show(context, "验证码已发送");
                    break;
                case SEND_VERIFY_CODE_FAIL:
                    T.show(context, (String) msg.obj);
                    break;
                case ACTIVITY_FINISH:
                    finish();
                    break;
                case SIGN_FAIL:
                    btn_login.reset("登 录");
                    T.show(context, "验签失败，请您重新登录");
                    break;
            }
        }

        ;
    };
    private ImageView ib_close;
    private TextView tv_version;
    /**
     * Written on the network callback thread in onResponse and read later by onSuccess.
     */
    private LoginResultJson.Result result;

    @Override
    void oncreate() {
        context = this;

        // The layout is found by name at run time through ResourceUtil, as are all the view ids
        // below.
        setContentView(ResourceUtil.getIdByName(context, "layout", "gc_activity_login"));

        initViews();
        // Paired with unregisterReceiver in onDestroy.
        registerFinishReceiver();
    }

    /**
     * 初始化界面
     */
    private void initViews() {


        btn_login = (ProgressButton) context.findViewById(ResourceUtil.getIdByName(context, "id", "btn_login"));
        btn_login.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                login();

                // The event is recorded on every click, even when login() rejects the input and
                // returns early.
                StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.SDK_LOGIN);


            }
        });

        ib_close = (ImageView) context.findViewById(ResourceUtil.getIdByName(context, "id", "ib_close"));
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves is_need_login_fail_call set, so closing reports onFail to the host
                // callback from onDestroy.
                context.finish();
            }
        });

        btn_forget_password = (TextView) context.findViewById(ResourceUtil.getIdByName(context, "id", "btn_forget_password"));
        btn_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i(tag,"btn_forget_password click...");

                StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.CLICK_FORGET_PASSWORD);

                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                context.startActivity(intent);
            }
        });
        et_password = (EditText) context.findViewById(ResourceUtil.getIdByName(context, "id", "et_password"));
        et_phone = (EditText) context.findViewById(ResourceUtil.getIdByName(context, "id", "et_phone"));

        tv_version = (TextView) context.findViewById(ResourceUtil.getIdByName(context, "id", "tv_version"));
        setVersion();
        
		/* 
		 * 新用户注册入口。
		 */
        context.findViewById(ResourceUtil.getIdByName(context, "id", "btn_reg_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.QUICKREGISTER);

                //打开新的activity
                Intent intent = new Intent(context, RegPhoneActivity.class);

                context.startActivity(intent);
                // Cleared before finish so that handing over to registration is not reported as a
                // login failure.
                is_need_login_fail_call = false;
                finish();
            }
        });
    }

    /**
     * With yy_version "1.2" and a version name "3.0", the text is "Sv1.2        Gv3.0"; each part
     * is left out when its value is empty.
     */
    private void setVersion() {
        StringBuilder sb = new StringBuilder();
        String yy_version = getString(ResourceUtil.getIdByName(context, "string", "yy_version"));
        if (!TextUtils.isEmpty(yy_version)) {
            sb.append("Sv" + yy_version);
        }
        String version = getVersion();
        if (!TextUtils.isEmpty(version)) {
            sb.append("        Gv" + version);
        }

        tv_version.setText(sb.toString());
    }

    /**
     * 获取应用的版本名，失败时返回空字符串
     */
    public String getVersion() {
        // Stays empty when the package lookup throws.
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 隐藏键盘
     */
    @SuppressLint("NewApi")
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 登陆
     */
    protected void login() {
        // Checks run in order: network, username, password presence, length, characters. The first
        // failure shows a message and returns before the button enters progress.
        if (!NetUtil.isNetworkAvailable(context)) {
            T.show(context, "当前网络不可用");
            return;
        }

        String username = et_phone.getText().toString();
        String password = et_password.getText().toString();

        if (TextUtils.isEmpty(username)) {
            T.show(context, "请填写手机号/用户名");
            return;
        }
        // Only length is checked for the username; "abc12" (5 characters) is rejected, "abc123"
        // passes.
        if (username.length() < 6) {
            T.show(context, "手机号/用户名请输入6位及以上字母或数字");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            T.show(context, "请填写密码");
            return;
        }
        int length = password.length();
        // Bounds are inclusive: 6 and 12 characters pass, 5 or 13 fail.
        if (length < 6 || length > 12) {
            T.show(context, "密码长度为6到12位字母或数字");
            return;
        }
        if (!StringUtil.isNumOrLetter(password)) {
            T.show(context, "密码长度为6到12位字母或数字");
            return;
        }


        passwordMD5 = StringUtil.getMD5(password);

        LoginJson json = new LoginJson(username, passwordMD5);
        Gson gson = new Gson();
        String s = gson.toJson(json);
        // Only a LOGIN_FAIL or SIGN_FAIL message resets the button; LOGIN_SUCCESS moves it to its
        // success state.
        btn_login.startProgress("正在登录...");

        L.i(tag, "login request for:" + username);
        Http.postJson("https://tui.game-portal.example/api/portal/user/userLogin", s, tag, new com.squareup.okhttp.Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                L.i(tag, response.toString());
                // The body is read once here, and that same string goes both to Gson and to the
                // host callback.
                String json = response.body().string();
                L.i(tag, "onResponse json length:" + json.length());


                // A JsonSyntaxException leaves this null, which falls into the generic no-network
                // message below.
                LoginResultJson resultJson = null;
                try {
                    resultJson = new Gson().fromJson(json,LoginResultJson.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if(null!=resultJson){

                    result = resultJson.getResult();

                    if (null!=result) {
                        // Code 0 means the server accepted the login; any other code shows the
                        // server's msg text.
                        if (result.code==0) {
                        //回调
                        if(HttpHelper.loginCallBack!=null){
                            // Set before handing over the raw JSON so the host's verification can
                            // answer through onSuccess or onFail; onDestroy clears it.
                            HttpHelper.signCallBack=LoginActivity.this;
                            HttpHelper.loginCallBack.onResponse(json);
                        }else{
                            // With no host callback, no sign check happens and success follows
                            // directly.
                            onSuccess();
                        }
                        } else {
                            handler.sendMessage(handler.obtainMessage(LOGIN_FAIL, result.msg));
                        }
                    } else {
                        handler.sendMessage(handler.obtainMessage(LOGIN_FAIL, "当前暂无网络"));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(LOGIN_FAIL, "当前暂无网络"));
                }
            }

            @Override
            public void onFailure(Request request, IOException exception) {
                L.i(tag, "onFailure: " + request.toString() + " Exception:" + exception.toString());
                // Transport failures show the same message as an unreadable reply.
                handler.sendMessage(handler.obtainMessage(LOGIN_FAIL, "当前暂无网络"));
            }
        });
    }


    /**
     * 保存后续登陆使用的信息
     *  @param result
     * @param password
     */
    protected void save2pref(LoginResultJson.Result result, String password) {

        // A null result writes nothing; otherwise five keys go to the "yysdk_pref" store.
        if (result!=null) {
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
        L.i(tag, "onResume...");
    }

    @Override
    protected void onDestroy() {
        // Reports failure only when no success, registration hand-off or finish broadcast cleared
        // the flag.
        if (is_need_login_fail_call) {
            if (HttpHelper.loginCallBack != null) {
                HttpHelper.loginCallBack.onFail();
            }
        }
        super.onDestroy();
        // Undoes the registration made in oncreate.
        unregisterReceiver(mFinishReceiver);
        HttpHelper.signCallBack=null;
        // Cancels requests submitted under this activity's tag.
        Http.cancel(tag);
    }


    /******************************验签回调******************************/
    /**
     * 验签成功
     */
    @Override
    public void onSuccess() {
        // When result is null, only the flag and the success message below take effect.
        if(null!=result) {
            save2pref(result, passwordMD5);
            StatisticalUtil.updateMobileInfo(context);

            //没有手机号
            if (TextUtils.isEmpty(result.phone)) {
                is_need_bind_phone = true;
            }
            //广告
            if (result.sdkAd != null) {
                this.ad_image_url = result.sdkAd.getPicUrl();
                this.ad_click_url = result.sdkAd.getClickUrl();
            }
        }
        // Cleared before the success message so the later finish does not report onFail.
        is_need_login_fail_call = false;
        handler.sendEmptyMessage(LOGIN_SUCCESS);
    }

    @Override
    public void onFail() {
        // May be called from the host on any thread, so it only posts SIGN_FAIL to the handler.
        handler.sendEmptyMessage(SIGN_FAIL);
    }
    /**
     * 注册关闭广播，收到广播时关闭本界面。
     */
    public void registerFinishReceiver() {
        mFinishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 affects only the order of ordered broadcasts.
        filter.setPriority(1000);
        filter.addAction(FINISH_RECEIVED_ACTION);
        registerReceiver(mFinishReceiver, filter);
    }
    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, so the flag and the screen stay unchanged.
            if (FINISH_RECEIVED_ACTION.equals(intent.getAction())) {
                is_need_login_fail_call = false;
                finish();
            }
        }
    }
}
