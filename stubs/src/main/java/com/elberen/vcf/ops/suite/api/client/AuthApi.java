// Stand-in for the generated auth API of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client;

import com.elberen.vcf.ops.suite.api.client.invoker.ApiClient;
import com.elberen.vcf.ops.suite.api.client.invoker.ApiException;
import com.elberen.vcf.ops.suite.api.client.model.AuthToken;
import com.elberen.vcf.ops.suite.api.client.model.UsernamePassword;

public class AuthApi {
    private final ApiClient apiClient;

    public AuthApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public AuthToken acquireToken(UsernamePassword usernamePassword) throws ApiException {
        return apiClient.invokeAPI("POST", "/api/auth/token/acquire", null, null, usernamePassword, AuthToken.class);
    }
}
