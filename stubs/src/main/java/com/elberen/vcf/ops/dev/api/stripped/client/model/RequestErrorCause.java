// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestErrorCause {
  public static final String JSON_PROPERTY_MESSAGE = "message";
  private String message;
  public static final String JSON_PROPERTY_EXCEPTION_MESSAGE = "exceptionMessage";
  private String exceptionMessage;

  public RequestErrorCause message(String message) { this.message = message; return this; }
  @JsonProperty(JSON_PROPERTY_MESSAGE) public String getMessage() { return message; }
  @JsonProperty(JSON_PROPERTY_MESSAGE) public void setMessage(String message) { this.message = message; }
  public RequestErrorCause exceptionMessage(String exceptionMessage) { this.exceptionMessage = exceptionMessage; return this; }
  @JsonProperty(JSON_PROPERTY_EXCEPTION_MESSAGE) public String getExceptionMessage() { return exceptionMessage; }
  @JsonProperty(JSON_PROPERTY_EXCEPTION_MESSAGE) public void setExceptionMessage(String exceptionMessage) { this.exceptionMessage = exceptionMessage; }
}
