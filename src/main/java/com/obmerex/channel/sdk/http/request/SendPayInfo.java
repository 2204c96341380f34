/*
 * Fields that report a pay outcome for an order: its id, a code and a message.
 */
package com.obmerex.channel.sdk.http.request;

public class SendPayInfo {
  private String orderId;
  private String code;
  private String msg;

  public SendPayInfo(String orderId, String code, String msg) {
    this.orderId = orderId;
    this.code = code;
    this.msg = msg;
  }
}
