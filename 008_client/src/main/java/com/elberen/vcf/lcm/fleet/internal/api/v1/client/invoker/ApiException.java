package com.elberen.vcf.lcm.fleet.internal.api.v1.client.invoker;

/**
 * Failed call to the Fleet Upgrade internal API: a non-2xx answer or no answer at all.
 */
public class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The message carries the method, the path, and for HTTP failures the status and the body
     * text.
     */
    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
