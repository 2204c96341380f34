/*
 * The single request field: the phone that a verify code is sent to.
 */
package com.obmerex.channel.sdk.http.request;

public class SendVerifyJson {
  private String phone;

  public SendVerifyJson(String phone) {
    this.phone = phone;
  }
}
