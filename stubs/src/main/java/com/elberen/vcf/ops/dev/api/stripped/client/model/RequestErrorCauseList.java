// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RequestErrorCauseList {
  public static final String JSON_PROPERTY_ERROR_CAUSES = "errorCauses";
  private List<RequestErrorCause> errorCauses;

  public RequestErrorCauseList errorCauses(List<RequestErrorCause> errorCauses) { this.errorCauses = errorCauses; return this; }
  @JsonProperty(JSON_PROPERTY_ERROR_CAUSES) public List<RequestErrorCause> getErrorCauses() { return errorCauses; }
  @JsonProperty(JSON_PROPERTY_ERROR_CAUSES) public void setErrorCauses(List<RequestErrorCause> errorCauses) { this.errorCauses = errorCauses; }
}
