// Stand-in for the generated invoker of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.invoker;

public class ApiException extends Exception {
  private final int code;
  private final String responseBody;

  public ApiException(String message, Throwable cause) {
    super(message, cause);
    this.code = 0;
    this.responseBody = null;
  }

  public ApiException(int code, String message, String responseBody) {
    super(message);
    this.code = code;
    this.responseBody = responseBody;
  }

  public int getCode() {
    return code;
  }

  public String getResponseBody() {
    return responseBody;
  }
}
