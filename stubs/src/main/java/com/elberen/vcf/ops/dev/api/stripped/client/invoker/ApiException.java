// Stand-in for the generated exception of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.invoker;

public class ApiException extends Exception {
    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
