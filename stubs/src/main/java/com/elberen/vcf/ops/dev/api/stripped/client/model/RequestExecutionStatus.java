// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestExecutionStatus {
  public static final String JSON_PROPERTY_STATUS = "status";
  private String status;

  public RequestExecutionStatus status(String status) { this.status = status; return this; }
  @JsonProperty(JSON_PROPERTY_STATUS) public String getStatus() { return status; }
  @JsonProperty(JSON_PROPERTY_STATUS) public void setStatus(String status) { this.status = status; }
}
