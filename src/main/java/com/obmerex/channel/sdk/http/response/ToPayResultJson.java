/*
 * One Content class covers the fields of every pay SDK. A reply fills only the fields of its own
 * SDK and leaves the rest null, so the reader must pick fields according to the pay type it asked
 * for.
 */
package com.obmerex.channel.sdk.http.response;

/**
 * The server's reply to a payment: code 0 with the pay SDK's order data in content.
 */
public class ToPayResultJson {
  private Result result;

  public Result getResult() {
    return result;
  }

  public static class Result {
    public int code;
    public String msg;
    public Content content;
  }

  /**
   * content, mhtSignature and mhtSignType for ipaynow; content, sign and sign_type for Alipay;
   * tokenId, agentId and billNo for Heepay.
   */
  public static class Content {
    public String content;
    public String mhtSignature;
    public String mhtSignType;
    public String sign;
    public String sign_type;
    public String tokenId;
    public String agentId;
    public String billNo;
  }
}
