/*
 * Request fields for registering with a username and a password.
 */
package com.obmerex.channel.sdk.http.request;

public class RegUsernameJson {
  private String username;
  private String password;

  public RegUsernameJson(String username, String password) {
    this.username = username;
    this.password = password;
  }
}
