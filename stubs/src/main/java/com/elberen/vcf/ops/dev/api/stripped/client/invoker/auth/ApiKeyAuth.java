// Stand-in for the generated API-key auth of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.invoker.auth;

public class ApiKeyAuth extends com.elberen.vcf.ops.suite.api.client.invoker.auth.ApiKeyAuth {
    public ApiKeyAuth(String paramName) {
        super(paramName);
    }
}
