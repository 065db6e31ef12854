// Stand-in for the generated model of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthToken {
  public static final String JSON_PROPERTY_TOKEN = "token";
  private String token;

  public AuthToken token(String token) { this.token = token; return this; }
  @JsonProperty(JSON_PROPERTY_TOKEN) public String getToken() { return token; }
  @JsonProperty(JSON_PROPERTY_TOKEN) public void setToken(String token) { this.token = token; }
}
