/*
 * Builds a record that starts with the saved user id, adds device fields or an event name, and
 * posts it as JSON. The replies are only logged through HttpHelper.LOG_REPLY.
 */
package com.obmerex.channel.sdk.util;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.obmerex.channel.sdk.common.Constants;
import com.obmerex.channel.sdk.http.Http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts device and event records to the SDK's server.
 */
public class StatisticalUtil {

    /**
     * Each event is sent as the constant's name, so renaming a constant changes what the server
     * receives.
     */
    public enum USER_DEVICE_BASIC_OPTYPE {
        MOBILE_SIGH_UP, LOGIN_NOW, USERNAME_REGISTER, SDK_LOGIN, CLICK_FORGET_PASSWORD, QUICKREGISTER,
        USERNAME_SIGH_UP, MOBILE_REGISTER, SDK_FORGET_PASSWORD_SUBMIT, BIND_MOBILE_WINDOW, SDK_BIND_MOBILE,
        NOT_PROMPT_BIND_MOBILE, SDK_CLICK_AD, CLICK_RECOMMEND_UPDATE, CANCEL_RECOMMEND_UPDATE
    }

    public static void updateMobileInfo(Context context) {
        Map<String, String> info = record(context);
        info.put("model", Build.MODEL);
        info.put("system", Build.VERSION.RELEASE);
        // ip is "" when the device has no IPv4 address other than loopback.
        info.put("ip", PhoneUtil.getIpAddress());
        Http.postJson(Constants.URL_STATISTICAL_DEVICE, new Gson().toJson(info), "StatisticalUtil", HttpHelper.LOG_REPLY);
    }

    public static void updateEvent(Context context, USER_DEVICE_BASIC_OPTYPE opType) {
        Map<String, String> event = record(context);
        event.put("opType", opType.name());
        Http.postJson(Constants.URL_STATISTICAL_EVENT, new Gson().toJson(event), "StatisticalUtil", HttpHelper.LOG_REPLY);
    }

    private static Map<String, String> record(Context context) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Same file name as HttpHelper's PREF; userId is "" before any login.
        map.put("userId", SPManager.read(context, "yysdk_pref", "userId", ""));
        return map;
    }
}
