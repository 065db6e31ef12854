// Stand-in for the generated exception of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client.invoker;

public class ApiException extends Exception {
    public ApiException(int code, String message, String responseBody) {
        super("HTTP " + code + " " + message + ": " + responseBody);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
