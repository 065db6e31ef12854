// Stand-in for the generated API-key auth of the Ops suite API client (not available): sends the key
// in the named header.
package com.elberen.vcf.ops.suite.api.client.invoker.auth;

import java.util.Map;

public class ApiKeyAuth implements Authentication {
    private final String paramName;
    private String apiKey;

    public ApiKeyAuth(String paramName) {
        this.paramName = paramName;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public void applyToParams(Map<String, String> headerParams) {
        if (apiKey != null) {
            headerParams.put(paramName, apiKey);
        }
    }
}
