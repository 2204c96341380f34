/*
 * Carries one version string with a no-argument constructor and accessors, the shape bean-style
 * JSON mappers use.
 */
package com.obmerex.channel.sdk.http.request;

public class UpdateJson {
  private String version;

  public UpdateJson(String version) {
    this.version = version;
  }

  public UpdateJson() {
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
