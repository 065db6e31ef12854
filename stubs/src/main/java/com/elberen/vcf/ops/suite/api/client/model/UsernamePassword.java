// Stand-in for the generated model of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UsernamePassword {
  public static final String JSON_PROPERTY_USERNAME = "username";
  private String username;
  public static final String JSON_PROPERTY_PASSWORD = "password";
  private String password;

  public UsernamePassword username(String username) { this.username = username; return this; }
  @JsonProperty(JSON_PROPERTY_USERNAME) public String getUsername() { return username; }
  @JsonProperty(JSON_PROPERTY_USERNAME) public void setUsername(String username) { this.username = username; }
  public UsernamePassword password(String password) { this.password = password; return this; }
  @JsonProperty(JSON_PROPERTY_PASSWORD) public String getPassword() { return password; }
  @JsonProperty(JSON_PROPERTY_PASSWORD) public void setPassword(String password) { this.password = password; }
}
