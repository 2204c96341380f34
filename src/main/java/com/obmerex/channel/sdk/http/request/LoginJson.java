/*
 * Login request fields, set once and read only by reflection.
 */
package com.obmerex.channel.sdk.http.request;

public class LoginJson {
  private String username;
  private String password;

  public LoginJson(String username, String password) {
    this.username = username;
    this.password = password;
  }
}
