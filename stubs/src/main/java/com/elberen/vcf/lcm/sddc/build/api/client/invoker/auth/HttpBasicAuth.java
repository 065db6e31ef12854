// Stand-in for the generated invoker of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.invoker.auth;

import okhttp3.Credentials;
import okhttp3.Request;

public class HttpBasicAuth implements Authentication {
  private String username;
  private String password;

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public void applyToRequest(Request.Builder request) {
    if (username != null && password != null) {
      request.header("Authorization", Credentials.basic(username, password));
    }
  }
}
