// Stand-in for the generated exception of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client.invoker;

public class ApiException extends Exception {
    /** The HTTP status of the answer, 0 when no answer came. */
    private final int code;

    public ApiException(int code, String message, String responseBody) {
        super("HTTP " + code + " " + message + ": " + responseBody);
        this.code = code;
    }

    public ApiException(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }
}
