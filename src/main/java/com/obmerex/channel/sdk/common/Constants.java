/*
 * Holds the server endpoints the SDK calls, each built by appending a portal path to one shared
 * base address, so pointing the SDK at another server means changing only the base constant.
 */
package com.obmerex.channel.sdk.common;

public class Constants {
  /**
   * Every endpoint below is a compile-time constant built from this base, so Java inlines the
   * values into classes that read them, and those classes must be recompiled after a change.
   */
  public static final String URL = "https://api.sdk.example/api";
  public static final String URL_UPDATE = URL + "/portal/game/checkUpdate";
  public static final String URL_REG_PHONE = URL + "/portal/user/login";
  public static final String URL_REG_USERNAME = URL + "/portal/user/register";
  public static final String URL_PASSWORD_RESET = URL + "/portal/user/passwordReset";
  public static final String URL_BIND_PHONE = URL + "/portal/user/bindPhone";
  public static final String URL_LOGIN = URL + "/portal/user/userLogin";

  public static final String URL_SEND_PAY_INFO = URL + "/portal/order/cannel";
  public static final String URL_VERIFY = URL + "/portal/user/verityCode";
  public static final String URL_CREATE_ORDER = URL + "/portal/order/create";
  public static final String URL_TOPAY = URL + "/portal/order/toPay";

  // 每日签到
  public static final String URL_DAYACT = URL + "/portal/user/dayAct";

  //账号统计信息
  public static final String URL_STATISTICAL_DEVICE = URL + "/portal/basic/info/userDevice";
  public static final String URL_STATISTICAL_EVENT = URL + "/portal/basic/info/userEvent";
}
