/*
 * Filled by field name; result stays null when the reply has no result object.
 */
package com.obmerex.channel.sdk.http.response;

/**
 * The server's reply to a verify code request: {"result":{"code":0,"msg":"..."}}.
 */
public class SendVerifyResultJson {
  private Result result;

  public Result getResult() {
    return result;
  }

  public static class Result {
    public int code;
    public String msg;
  }
}
