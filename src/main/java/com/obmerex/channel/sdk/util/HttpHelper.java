/*
 * Keeps the SDK's shared state in static fields and sends its server calls through Http.postJson
 * with OkHttp callbacks. The manifest ids and the saved account live in the "yysdk_pref"
 * preferences file, where request bodies and screens read them. Results meant for the game's order
 * callback are posted to the main looper. The constructor must run before anything else, since
 * every method, the static dayAct included, reads appContext.
 */
package com.obmerex.channel.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obmerex.channel.sdk.GameChannelAPI;
import com.obmerex.channel.sdk.common.Constants;
import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.request.UpdateJson;
import com.obmerex.channel.sdk.ui.LoginActivity;
import com.obmerex.channel.sdk.ui.PayCenterActivity;
import com.obmerex.channel.sdk.ui.UpdateActivity;
import com.obmerex.channel.sdk.ui.WelcomeBackActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's core: the ids the requests carry, the login flow, orders, the update check and the
 * day action. Screens reach the game's callbacks through its static fields.
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    /**
     * Every read and write here uses this file. StatisticalUtil spells out the same name, so the
     * two must change together.
     */
    private static final String PREF = "yysdk_pref";

    /**
     * This is the application context, so the static field holds no screen alive; the static
     * dayAct reuses it.
     */
    public static Context appContext;
    public static GameChannelAPI.LoginCallBack loginCallBack;
    public static GameChannelAPI.VerifySignCallBack signCallBack;

    /** Logs a reply that nothing else reads. */
    static final Callback LOG_REPLY = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            L.i(TAG, "onFailure: " + request + " Exception:" + e);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // string() reads and closes the body, so a body can be read only once.
            L.i(TAG, response.request().urlString() + " " + response.body().string());
        }
    };

    /**
     * Bound to the main looper, so answer starts the pay centre and calls the game back on the UI
     * thread, whatever thread the reply came on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Saves the gameId, appId and channelId of the host's manifest meta-data where the request
     * headers read them.
     */
    public void getId() throws PackageManager.NameNotFoundException {
        // The host manifest must declare some meta-data, because metaData is null otherwise.
        Bundle meta = appContext.getPackageManager()
                .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        for (String key : new String[]{"gameId", "appId", "channelId"}) {
            // String.valueOf stores a numeric value such as 1001 as "1001". A key that is absent
            // leaves any value saved earlier in place.
            if (meta.get(key) != null) {
                SPManager.write(appContext, PREF, key, String.valueOf(meta.get(key)));
            }
        }
    }

    /**
     * Welcome back with an automatic login when an account is saved, else the login screen.
     */
    public void login(boolean screenOrientation, GameChannelAPI.LoginCallBack callBack) {
        loginCallBack = callBack;
        // Both a saved name and a saved password are needed; if either is empty, the player goes
        // to the login screen.
        boolean saved = !TextUtils.isEmpty(SPManager.read(appContext, PREF, "userName", ""))
                && !TextUtils.isEmpty(SPManager.read(appContext, PREF, "password", ""));
        Intent intent = new Intent(appContext, saved ? WelcomeBackActivity.class : LoginActivity.class);
        // Set on both branches, so the login screen receives the extra as false.
        intent.putExtra(WelcomeBackActivity.IS_NEED_LOGIN, saved);
        // An application context cannot start an activity unless the activity goes in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Creates the order on the server, then opens the pay centre and answers the callback on the
     * main thread.
     */
    public void createOrder(String amount, String appName, String appOrderId, String appUserId, String appUserName,
                            String productId, String productName, String productContent,
                            String ext, final GameChannelAPI.CreateOrderCallBack callBack) {
        // The LinkedHashMap keeps the JSON keys in insertion order. userId is "" until a login has
        // saved one.
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("userId", SPManager.read(appContext, PREF, "userId", ""));
        order.put("amount", amount);
        order.put("appName", appName);
        order.put("appOrderId", appOrderId);
        order.put("appUserId", appUserId);
        order.put("appUserName", appUserName);
        order.put("productId", productId);
        order.put("productName", productName);
        order.put("productContent", productContent);
        order.put("ext", ext);
        Http.postJson(Constants.URL_CREATE_ORDER, new Gson().toJson(order), TAG, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                L.i(TAG, "onFailure: " + request + " Exception:" + e);
                answer(callBack, null, "当前暂无网络");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                JsonObject result = result(response);
                // Success needs a parsable result with code 0. A reply that cannot be parsed gives
                // the fixed failure text; a nonzero code gives the server's msg.
                if (result == null || result.get("code").getAsInt() != 0) {
                    answer(callBack, null, result == null ? "创建订单失败" : result.get("msg").getAsString());
                    return;
                }
                String orderId = result.get("orderId").getAsString();
                Intent intent = new Intent(appContext, PayCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(PayCenterActivity.ORDERID, orderId);
                intent.putExtra(PayCenterActivity.AMOUNT, result.get("amount").getAsInt());
                intent.putExtra(PayCenterActivity.PLATCY, result.get("platCy").getAsInt());
                // Each allowed pay type becomes a boolean extra, for example "isshow_2" for the
                // type "2".
                for (JsonElement type : result.getAsJsonArray("payTypes")) {
                    intent.putExtra("isshow_" + type.getAsString(), true);
                }
                // The intent is passed on, not started, so the pay centre opens on the main thread
                // just before the game receives the order id.
                answer(callBack, intent, orderId);
            }
        });
    }

    /**
     * A null payCenter marks a failure, and then text is the error; otherwise text is the order
     * id.
     */
    private void answer(final GameChannelAPI.CreateOrderCallBack callBack, final Intent payCenter, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (payCenter == null) {
                    callBack.onFail(text);
                } else {
                    appContext.startActivity(payCenter);
                    callBack.onResponse(text);
                }
            }
        });
    }

    /**
     * Sends the version last taken and opens the update screen when the server offers a newer one.
     */
    public void checkUpdate() {
        // Sends the version saved under UpdateActivity.VERSION when there is one, otherwise the
        // installed versionName.
        String version = SPManager.read(appContext, PREF, UpdateActivity.VERSION, versionName());
        Http.postJson(Constants.URL_UPDATE, new Gson().toJson(new UpdateJson(version)), TAG, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                L.i(TAG, "onFailure: " + request + " Exception:" + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                JsonObject result = result(response);
                // Only a parsable reply with code 0 and isUpdate true opens the screen. Any other
                // reply, or a failure, is just logged.
                if (result != null && result.get("code").getAsInt() == 0 && result.get("isUpdate").getAsBoolean()) {
                    Intent intent = new Intent(appContext, UpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(UpdateActivity.ISFORCE, result.get("isForce").getAsBoolean());
                    intent.putExtra(UpdateActivity.APKURL, result.get("apkUrl").getAsString());
                    intent.putExtra(UpdateActivity.VERSION, result.get("version").getAsString());
                    // Started straight from the reply callback, not through the handler.
                    appContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the saved user's day action (每日签到).
     */
    public static void dayAct() {
        // Needs appContext from an earlier constructor call; the reply is only logged.
        Map<String, String> act = new LinkedHashMap<String, String>();
        act.put("userId", SPManager.read(appContext, PREF, "userId", ""));
        Http.postJson(Constants.URL_DAYACT, new Gson().toJson(act), TAG, LOG_REPLY);
    }

    /**
     * Reads the body once and returns its "result" object. It returns null when the text is not a
     * JSON object or has no "result" key.
     */
    private static JsonObject result(Response response) throws IOException {
        String json = response.body().string();
        L.i(TAG, "onResponse json:" + json);
        try {
            // RuntimeException catches Gson's syntax error for bad text and the
            // IllegalStateException for a reply that is an array or a bare value.
            return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("result");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to "" when the package is not found or has no versionName, so checkUpdate always
     * sends a string.
     */
    private String versionName() {
        try {
            String name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
