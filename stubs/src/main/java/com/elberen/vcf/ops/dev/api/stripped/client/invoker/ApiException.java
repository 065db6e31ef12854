// Stand-in for the generated exception of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.invoker;

public class ApiException extends Exception {
    /** The HTTP status of the answer, 0 when no answer came. */
    private final int code;

    public ApiException(com.elberen.vcf.ops.suite.api.client.invoker.ApiException cause) {
        super(cause.getMessage(), cause);
        this.code = cause.getCode();
    }

    public int getCode() {
        return code;
    }
}
