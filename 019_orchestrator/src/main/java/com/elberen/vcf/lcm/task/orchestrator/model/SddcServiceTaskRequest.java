package com.elberen.vcf.lcm.task.orchestrator.model;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A task an SDDC service runs for us: the call that starts it and how to poll its status.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SddcServiceTaskRequest {
    private String startTaskUrlPath;
    /**
     * Builder.Default keeps these values whenever the builder leaves a field unset.
     */
    @Builder.Default
    private String startTaskMethod = "POST";
    private Object startTaskBody;
    private Map<String, String> startTaskHeaders;
    /**
     * The task id is read from the start response with this path. The status is read from the
     * status response and compared with the success and failure lists.
     */
    @Builder.Default
    private String taskIdJsonPath = "$.id";
    private String taskStatusUrlPath;
    @Builder.Default
    private String taskStatusMethod = "GET";
    @Builder.Default
    private String taskStatusJsonPath = "$.status";
    @Builder.Default
    private List<String> taskSuccessStates = List.of("SUCCEEDED");
    @Builder.Default
    private List<String> taskFailureStates = List.of("FAILED");
}
