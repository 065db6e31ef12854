// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VcfInventoryResponse {
  public static final String JSON_PROPERTY_REQUEST_ID = "requestId";
  private String requestId;
  public static final String JSON_PROPERTY_ERROR_MESSAGE = "errorMessage";
  private String errorMessage;

  public VcfInventoryResponse requestId(String requestId) { this.requestId = requestId; return this; }
  @JsonProperty(JSON_PROPERTY_REQUEST_ID) public String getRequestId() { return requestId; }
  @JsonProperty(JSON_PROPERTY_REQUEST_ID) public void setRequestId(String requestId) { this.requestId = requestId; }
  public VcfInventoryResponse errorMessage(String errorMessage) { this.errorMessage = errorMessage; return this; }
  @JsonProperty(JSON_PROPERTY_ERROR_MESSAGE) public String getErrorMessage() { return errorMessage; }
  @JsonProperty(JSON_PROPERTY_ERROR_MESSAGE) public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
}
