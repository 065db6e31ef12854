/*
 * Checks that ComponentSpecTaskService makes a single attempt to create an SDDC service task. When
 * the task service throws, the same message reaches the caller.
 */
package com.elberen.vcf.lcm.fleet.build.service.util;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Component spec tasks for the SDDC LCM: created once, whatever the task creation answers. */
class ComponentSpecTaskServiceTest {

    @Test
    void aFailedTaskCreationIsReportedAndNotSentAgain() {
        TaskService taskService = mock(TaskService.class);
        when(taskService.createTaskForSddcService(eq("sddc-1"), any(), any()))
                .thenThrow(new IllegalStateException("timed out"));
        // A POST to /v1/components with an empty componentSpecs map. The test only needs a request
        // to pass on.
        SddcServiceTaskRequest request = SddcServiceTaskRequest.builder()
                .startTaskUrlPath("/v1/components").startTaskMethod("POST")
                .startTaskBody(Map.of("componentSpecs", Map.of())).build();

        assertThatThrownBy(() -> new ComponentSpecTaskService(taskService)
                .createSddcServiceTask("sddc-1", request, new TaskMetadataModel()))
                .hasMessage("timed out");
        // times(1) shows the timed-out creation is not retried, so it is never sent twice.
        verify(taskService, times(1)).createTaskForSddcService(eq("sddc-1"), any(), any());
    }
}
