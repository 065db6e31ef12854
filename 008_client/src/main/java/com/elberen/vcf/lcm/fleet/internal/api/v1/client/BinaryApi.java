/*
 * Sends a binary query spec as a JSON POST to /v1/binaries/query under the ApiClient's base path
 * and returns the decoded response; failures surface from ApiClient as ApiException.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client;

import com.elberen.vcf.lcm.fleet.internal.api.v1.client.invoker.ApiClient;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryQueryResponse;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryQuerySpecItem;

/**
 * Client of the internal binary API.
 */
public class BinaryApi {
    private final ApiClient apiClient;

    public BinaryApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public BinaryQueryResponse queryBinary(BinaryQuerySpecItem binaryQuerySpecItem) {
        return apiClient.invokeAPI("POST", "/v1/binaries/query", null, binaryQuerySpecItem, BinaryQueryResponse.class);
    }
}
