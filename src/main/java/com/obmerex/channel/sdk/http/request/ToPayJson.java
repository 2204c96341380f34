/*
 * Request fields for paying an order: user, order, amount, payPlatCy, pay type, extra data and IP
 * address. All are strings and they are read only by reflection.
 */
package com.obmerex.channel.sdk.http.request;

public class ToPayJson {
  private String userId;
  private String orderId;
  private String payAmount;
  private String payPlatCy;
  private String payType;
  private String ext;
  private String ip;

  public ToPayJson(String userId, String orderId, String payAmount, String payPlatCy, String payType, String ext, String ip) {
    this.userId = userId;
    this.orderId = orderId;
    this.payAmount = payAmount;
    this.payPlatCy = payPlatCy;
    this.payType = payType;
    this.ext = ext;
    this.ip = ip;
  }
}
