// Stand-in for the generated deployment API of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client;

import com.elberen.vcf.ops.suite.api.client.invoker.ApiClient;
import com.elberen.vcf.ops.suite.api.client.invoker.ApiException;
import com.elberen.vcf.ops.suite.api.client.model.Entry;

public class DeploymentApi {
    private static final String GLOBAL_SETTINGS_PATH = "/api/deployment/config/globalsettings/";

    private final ApiClient apiClient;

    public DeploymentApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public Entry getGlobalSettingValue(String key) throws ApiException {
        return apiClient.invokeAPI("GET", GLOBAL_SETTINGS_PATH + key, null, null, null, Entry.class);
    }

    public void updateGlobalSettingValue(String key, String value) throws ApiException {
        apiClient.invokeAPI("PUT", GLOBAL_SETTINGS_PATH + key + "/" + value, null, null, null, null);
    }
}
