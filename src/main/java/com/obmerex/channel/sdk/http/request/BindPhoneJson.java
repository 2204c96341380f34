/*
 * Request fields for binding a phone; there are no getters, so only reflection such as Gson reads
 * them.
 */
package com.obmerex.channel.sdk.http.request;

public class BindPhoneJson {
  private String username;
  private String code;
  private String phone;

  public BindPhoneJson(String username, String code, String phone) {
    this.username = username;
    this.code = code;
    this.phone = phone;
  }
}
