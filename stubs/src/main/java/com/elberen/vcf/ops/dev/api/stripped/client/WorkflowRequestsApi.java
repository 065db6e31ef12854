// Stand-in for the generated workflow requests API of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client;

import com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiClient;
import com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiException;
import com.elberen.vcf.ops.dev.api.stripped.client.model.RequestErrorCauseList;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfWorkflowRequest;

public class WorkflowRequestsApi {
    private static final String REQUESTS_PATH = "/internal/vcf/requests/";

    private final ApiClient apiClient;

    public WorkflowRequestsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public VcfWorkflowRequest getRequestById(String requestId, Boolean useUnsupported) throws ApiException {
        return apiClient.call("GET", REQUESTS_PATH + requestId, null,
                ComponentsInventoryDevApi.unsupported(useUnsupported), null, VcfWorkflowRequest.class);
    }

    public VcfWorkflowRequest patchRetryRequest(String requestId, RequestErrorCauseList errorCauses,
            Boolean useUnsupported) throws ApiException {
        return apiClient.call("PATCH", REQUESTS_PATH + requestId + "/retry", null,
                ComponentsInventoryDevApi.unsupported(useUnsupported), errorCauses, VcfWorkflowRequest.class);
    }
}
