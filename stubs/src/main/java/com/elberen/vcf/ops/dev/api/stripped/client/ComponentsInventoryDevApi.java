// Stand-in for the generated components inventory API of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client;

import com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiClient;
import com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiException;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponent;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponentList;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryNodeList;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryResponse;

import java.util.HashMap;
import java.util.Map;

public class ComponentsInventoryDevApi {
    static final String UNSUPPORTED_HEADER = "X-vRealizeOps-API-use-unsupported";
    private static final String COMPONENTS_PATH = "/internal/vcf/inventory/components";

    private final ApiClient apiClient;

    public ComponentsInventoryDevApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    static Map<String, String> unsupported(Boolean useUnsupported) {
        return useUnsupported == null ? null : Map.of(UNSUPPORTED_HEADER, useUnsupported.toString());
    }

    private static Map<String, String> query(String name, Object value) {
        Map<String, String> query = new HashMap<>();
        query.put(name, value == null ? null : value.toString());
        return query;
    }

    public VcfInventoryResponse createNewComponent(VcfInventoryComponent component, String legacyUuid,
            Boolean useUnsupported) throws ApiException {
        return apiClient.call("POST", COMPONENTS_PATH, query("legacyUuid", legacyUuid),
                unsupported(useUnsupported), component, VcfInventoryResponse.class);
    }

    public VcfInventoryResponse updateExistingComponent(VcfInventoryComponent component, Boolean overwrite,
            Boolean useUnsupported) throws ApiException {
        return apiClient.call("PUT", COMPONENTS_PATH, query("overwrite", overwrite),
                unsupported(useUnsupported), component, VcfInventoryResponse.class);
    }

    public VcfInventoryResponse createNewNode(String componentUuid, VcfInventoryNodeList nodes,
            Boolean useUnsupported) throws ApiException {
        return apiClient.call("POST", COMPONENTS_PATH + "/" + componentUuid + "/nodes", null,
                unsupported(useUnsupported), nodes, VcfInventoryResponse.class);
    }

    public VcfInventoryComponent getComponentByUUID(String componentUuid, Boolean useUnsupported)
            throws ApiException {
        return apiClient.call("GET", COMPONENTS_PATH + "/" + componentUuid, null,
                unsupported(useUnsupported), null, VcfInventoryComponent.class);
    }

    public VcfInventoryComponentList getAllComponentsInventory(String componentType, Boolean useUnsupported)
            throws ApiException {
        return apiClient.call("GET", COMPONENTS_PATH, query("componentType", componentType),
                unsupported(useUnsupported), null, VcfInventoryComponentList.class);
    }

    public VcfInventoryResponse deleteComponent(String componentUuid, Boolean useUnsupported) throws ApiException {
        return apiClient.call("DELETE", COMPONENTS_PATH + "/" + componentUuid, null,
                unsupported(useUnsupported), null, VcfInventoryResponse.class);
    }
}
