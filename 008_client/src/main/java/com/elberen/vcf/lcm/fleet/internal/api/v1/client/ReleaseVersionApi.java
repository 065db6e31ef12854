/*
 * Reads one page of release versions with a GET to /v1/releases, passing page number, page size
 * and sku as query parameters through the shared ApiClient.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client;

import com.elberen.vcf.lcm.fleet.internal.api.v1.client.invoker.ApiClient;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.PageOfReleaseVersions;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the internal release version API.
 */
public class ReleaseVersionApi {
    private final ApiClient apiClient;

    public ReleaseVersionApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public PageOfReleaseVersions getReleases(Integer pageNumber, Integer pageSize, String sku) {
        // Null arguments stay in the map, but ApiClient skips null values, so getReleases(1, 10,
        // null) sends only pageNumber and pageSize.
        Map<String, Object> query = new HashMap<>();
        query.put("pageNumber", pageNumber);
        query.put("pageSize", pageSize);
        query.put("sku", sku);
        return apiClient.invokeAPI("GET", "/v1/releases", query, null, PageOfReleaseVersions.class);
    }
}
