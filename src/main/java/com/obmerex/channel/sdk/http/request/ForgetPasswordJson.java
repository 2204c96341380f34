/*
 * Request fields for resetting a password with a phone and a verify code; they are set once and
 * read only by reflection.
 */
package com.obmerex.channel.sdk.http.request;

public class ForgetPasswordJson {
  private String phone;
  private String code;
  private String password;

  public ForgetPasswordJson(String phone, String code, String password) {
    this.phone = phone;
    this.code = code;
    this.password = password;
  }
}
