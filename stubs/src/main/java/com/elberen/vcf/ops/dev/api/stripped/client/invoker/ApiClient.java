// Stand-in for the generated invoker of the Ops developer API client (not available): the same server
// and session as the Ops suite API client, with this client's own API-key auth and exception.
package com.elberen.vcf.ops.dev.api.stripped.client.invoker;

import com.elberen.vcf.ops.dev.api.stripped.client.invoker.auth.ApiKeyAuth;

import java.util.Map;

public class ApiClient extends com.elberen.vcf.ops.suite.api.client.invoker.ApiClient {
    public ApiClient() {
        getAuthentications().put("api_key", new ApiKeyAuth("Authorization"));
    }

    public <T> T call(String method, String path, Map<String, String> query, Map<String, String> headerParams,
            Object body, Class<T> returnType) throws ApiException {
        try {
            return invokeAPI(method, path, query, headerParams, body, returnType);
        } catch (com.elberen.vcf.ops.suite.api.client.invoker.ApiException e) {
            throw new ApiException(e);
        }
    }
}
