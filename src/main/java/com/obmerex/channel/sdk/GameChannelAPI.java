/*
 * Single entry point for channel operations: a lazily created singleton owns an HttpHelper that
 * performs login, order creation, id lookup and update checks, and this class forwards calls to it
 * or shows dialogs. createInstance must be called first; it builds the object once, and every call
 * also reports daily activity and device info. Construction registers an OkHttp-backed loader with
 * Glide so image loads use the same HTTP client as the SDK's requests. verifySign passes the
 * game's confirmation on to a static callback held by HttpHelper.
 */
package com.obmerex.channel.sdk;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.ui.view.CustomDialog;
import com.obmerex.channel.sdk.util.HttpHelper;
import com.obmerex.channel.sdk.util.L;
import com.obmerex.channel.sdk.util.StatisticalUtil;

import java.io.InputStream;

/**
 * 所有渠道操作的接口类
 *
 */
public class GameChannelAPI {

    /**
     * Set once by createInstance; every later call returns this object, so the context of the
     * first call is the one HttpHelper keeps.
     */
    private static GameChannelAPI instance;

    private static final Object lockObj = new Object();

    private HttpHelper helper;

    /**
     * Even when the instance already exists, each call runs dayAct and updateMobileInfo with the
     * given context; their exceptions are printed and swallowed, so the caller still gets the
     * instance.
     */
    public static GameChannelAPI createInstance(Context context) {
        if (instance == null) {
            synchronized (lockObj) {
                if (instance == null) {
                    instance = new GameChannelAPI(context);
                }
            }
        }
        try {
            HttpHelper.dayAct();
            StatisticalUtil.updateMobileInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    /**
     * Private, so objects are built only through createInstance; it runs init before the Glide
     * registration, so helper exists before any network image load is routed through the SDK
     * client.
     */
    private GameChannelAPI(Context context) {
        L.i("初始化", "初始化");

        init(context);

        //glide 使用 OkHttp 加载网络图片
        Glide.get(context).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(Http.getOkHttpClient()));
    }

    /**
     * A failure in getId is printed and ignored, so checkUpdate still runs afterwards.
     */
    private void init(Context context) {
        helper = new HttpHelper(context);
        try {
            helper.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.checkUpdate();
    }

    public interface LoginCallBack {
        /**
         * 登录回调
         *
         * @param response 登录结果 json
         */
        void onResponse(String response);

        void onFail();
    }

    public interface CreateOrderCallBack {
        /**
         * 创建订单回调
         *
         * @param orderId 订单号
         */
        void onResponse(String orderId);

        void onFail(String msg);
    }

    /**
     * 游戏调起登录界面
     *
     * @param screenOrientation 画面旋转方向
     * @param callBack          登录回调
     */
    public void login(boolean screenOrientation, LoginCallBack callBack) {
        // helper is always assigned in init during construction, so this forward never sees it
        // null once an instance exists.
        helper.login(screenOrientation, callBack);
    }

    /**
     * 创建订单
     *
     * @param amount         订单金额(单位：分)
     * @param appName        游戏名称
     * @param appOrderId     CP订单号
     * @param appUserId      CP用户在游戏区服唯一标志(如：区服ID_角色ID)
     * @param appUserName    CP端用户角色名称
     * @param productId      商品ID(如：虚拟币ID、娃娃ID号等)
     * @param productName    商品名称
     * @param productContent 商品内容
     * @param ext            扩展字段
     * @param callBack       创建订单回调
     */
    public void createOrder(String amount, String appName, String appOrderId, String appUserId, String appUserName,
                            String productId, String productName, String productContent,
                            String ext, CreateOrderCallBack callBack) {
        helper.createOrder(amount, appName, appOrderId, appUserId, appUserName, productId, productName, productContent, ext, callBack);
    }

    /**
     * 自定义弹出框
     *
     * @param title      标题
     * @param content    内容
     * @param leftText   左侧按钮文本
     * @param rightText  右侧按钮文本
     * @param cancelable 是否点击屏幕外可取消
     * @param listener   监听器
     */
    public void alertDialog(Context context,
                            String title,
                            String content,
                            String leftText,
                            String rightText,
                            boolean cancelable,
                            CustomDialog.OnCustomDialogListener listener) {
        // Android dialogs need a window token, so the context passed here should be an Activity
        // rather than the application context.
        CustomDialog dialog = new CustomDialog(context, title, content, leftText, rightText, cancelable, listener);
        dialog.show();
    }

    public interface VerifySignCallBack {
        void onSuccess();

        void onFail();
    }

    /**
     * sdk确认游戏通知
     *
     * @param status 游戏通知是否接收成功
     */
    public void verifySign(boolean status) {
        // If no signature callback has been stored on HttpHelper, the confirmation is dropped
        // without any error.
        if (helper != null && HttpHelper.signCallBack != null) {
            if (status) {
                HttpHelper.signCallBack.onSuccess();
            } else {
                HttpHelper.signCallBack.onFail();
            }
        }
    }

}
