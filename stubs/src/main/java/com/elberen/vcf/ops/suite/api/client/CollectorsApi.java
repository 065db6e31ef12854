// Stand-in for the generated collectors API of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client;

import com.elberen.vcf.ops.suite.api.client.invoker.ApiClient;
import com.elberen.vcf.ops.suite.api.client.invoker.ApiException;
import com.elberen.vcf.ops.suite.api.client.model.Collectors;

import java.util.List;
import java.util.Map;

public class CollectorsApi {
    private final ApiClient apiClient;

    public CollectorsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** Lists the collectors, only those with the given ids when ids are given. */
    public Collectors getCollectors(List<String> ids) throws ApiException {
        String query = ids == null || ids.isEmpty() ? null : String.join(",", ids);
        return apiClient.invokeAPI("GET", "/api/collectors", query == null ? null : Map.of("id", query), null, null,
                Collectors.class);
    }
}
