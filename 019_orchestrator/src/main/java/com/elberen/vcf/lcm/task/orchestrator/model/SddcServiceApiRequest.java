package com.elberen.vcf.lcm.task.orchestrator.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A single API call an SDDC service makes for us; its response is kept in the task output.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SddcServiceApiRequest {
    private String apiUrlPath;
    private String apiMethod;
    /**
     * apiMethod has no default here, unlike the methods in SddcServiceTaskRequest.
     */
    private Object apiRequestBody;
}
