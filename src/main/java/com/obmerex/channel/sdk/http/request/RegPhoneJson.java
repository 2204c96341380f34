/*
 * Request fields for registering with a phone, its verify code and a password.
 */
package com.obmerex.channel.sdk.http.request;

public class RegPhoneJson {
  private String phone;
  private String code;
  private String password;

  public RegPhoneJson(String phone, String code, String password) {
    this.phone = phone;
    this.code = code;
    this.password = password;
  }
}
