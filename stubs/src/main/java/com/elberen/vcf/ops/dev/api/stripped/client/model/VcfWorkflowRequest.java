// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VcfWorkflowRequest {
  public static final String JSON_PROPERTY_REQUEST_ID = "requestId";
  private String requestId;
  public static final String JSON_PROPERTY_EXECUTION_STATUS = "executionStatus";
  private RequestExecutionStatus executionStatus;
  public static final String JSON_PROPERTY_ERROR_CAUSE = "errorCause";
  private List<RequestErrorCause> errorCause;

  public VcfWorkflowRequest requestId(String requestId) { this.requestId = requestId; return this; }
  @JsonProperty(JSON_PROPERTY_REQUEST_ID) public String getRequestId() { return requestId; }
  @JsonProperty(JSON_PROPERTY_REQUEST_ID) public void setRequestId(String requestId) { this.requestId = requestId; }
  public VcfWorkflowRequest executionStatus(RequestExecutionStatus executionStatus) { this.executionStatus = executionStatus; return this; }
  @JsonProperty(JSON_PROPERTY_EXECUTION_STATUS) public RequestExecutionStatus getExecutionStatus() { return executionStatus; }
  @JsonProperty(JSON_PROPERTY_EXECUTION_STATUS) public void setExecutionStatus(RequestExecutionStatus executionStatus) { this.executionStatus = executionStatus; }
  public VcfWorkflowRequest errorCause(List<RequestErrorCause> errorCause) { this.errorCause = errorCause; return this; }
  @JsonProperty(JSON_PROPERTY_ERROR_CAUSE) public List<RequestErrorCause> getErrorCause() { return errorCause; }
  @JsonProperty(JSON_PROPERTY_ERROR_CAUSE) public void setErrorCause(List<RequestErrorCause> errorCause) { this.errorCause = errorCause; }
}
