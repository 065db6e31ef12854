// Stand-in for the generated LCM migration API of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client;

import com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiClient;
import com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiException;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationEnvironmentResponse;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryResponse;

public class LcmMigrationControllerApi {
    private final ApiClient apiClient;

    public LcmMigrationControllerApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public LcmMigrationEnvironmentResponse getAllLcmEnvironments(Boolean useUnsupported) throws ApiException {
        return apiClient.call("GET", "/internal/vcf/lcm/migration/environments", null,
                ComponentsInventoryDevApi.unsupported(useUnsupported), null, LcmMigrationEnvironmentResponse.class);
    }

    public VcfInventoryResponse deleteLegacyLcmdata(Boolean useUnsupported) throws ApiException {
        return apiClient.call("DELETE", "/internal/vcf/lcm/migration/legacydata", null,
                ComponentsInventoryDevApi.unsupported(useUnsupported), null, VcfInventoryResponse.class);
    }
}
