// Stand-in for the generated invoker of the SDDC LCM build API client (not available): an API key
// sent in a request header.
package com.elberen.vcf.lcm.sddc.build.api.client.invoker.auth;

import okhttp3.Request;

public class ApiKeyAuth implements Authentication {
  private final String paramName;
  private String apiKey;

  public ApiKeyAuth(String paramName) {
    this.paramName = paramName;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  @Override
  public void applyToRequest(Request.Builder request) {
    if (apiKey != null) {
      request.header(paramName, apiKey);
    }
  }
}
