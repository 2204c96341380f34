/*
 * Filled by field name into the nested Result, whose fields are public, while the outer result and
 * the ad's two URLs are private and read through getters. A field missing from the reply stays
 * null, or 0 for code.
 */
package com.obmerex.channel.sdk.http.response;

/**
 * The server's reply to a login, a register, a password reset or a phone bind. code 0 is success;
 * otherwise msg says why.
 */
public class LoginResultJson {
  private Result result;

  public Result getResult() {
    return result;
  }

  public static class Result {
    public String userId;
    public String sign;
    public String userName;
    public String phone;
    public String password;
    public SdkAd sdkAd;
    public String loginTime;
    public int code;
    public String msg;
  }

  /**
   * The ad shown after a login.
   */
  public static class SdkAd {
    private String picUrl;
    private String clickUrl;

    public String getPicUrl() {
      return picUrl;
    }

    public String getClickUrl() {
      return clickUrl;
    }
  }
}
