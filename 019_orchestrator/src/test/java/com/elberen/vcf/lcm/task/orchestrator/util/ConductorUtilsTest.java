/*
 * Unit tests of ConductorUtils' static mappings, run without a Spring context. Engine Workflow,
 * Task and TaskExecLog objects are built by hand, the engine's TaskService is a Mockito mock that
 * serves step logs, and sub-task lookup is a plain lambda. Each test calls one mapping and checks
 * the orchestrator model it returns.
 */
package com.elberen.vcf.lcm.task.orchestrator.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskStepModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckResultModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckStatus;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;
import com.netflix.conductor.common.metadata.tasks.Task;
import com.netflix.conductor.common.metadata.tasks.TaskExecLog;
import com.netflix.conductor.common.run.Workflow;
import com.netflix.conductor.service.TaskService;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** How a Conductor workflow and its tasks become the orchestrator's task, steps and messages. */
class ConductorUtilsTest {

    /**
     * JUnit converts each CSV column to the enum constant of that name; both TIMED_OUT and FAILED
     * become FAILED, and TERMINATED becomes CANCELED.
     */
    @ParameterizedTest
    @CsvSource({"RUNNING,RUNNING", "COMPLETED,SUCCEEDED", "FAILED,FAILED", "TIMED_OUT,FAILED", "TERMINATED,CANCELED"})
    void workflowStatusGivesTaskStatus(Workflow.WorkflowStatus conductor, TaskModel.Status expected) {
        assertThat(ConductorUtils.toTaskStatus(conductor)).isEqualTo(expected);
    }

    /**
     * SCHEDULED maps to PENDING rather than RUNNING, and three different error outcomes,
     * COMPLETED_WITH_ERRORS among them, all collapse to FAILED.
     */
    @ParameterizedTest
    @CsvSource({"SCHEDULED,PENDING", "IN_PROGRESS,RUNNING", "COMPLETED,SUCCEEDED", "SKIPPED,SKIPPED",
        "CANCELED,CANCELED", "FAILED_WITH_TERMINAL_ERROR,FAILED", "TIMED_OUT,FAILED", "COMPLETED_WITH_ERRORS,FAILED"})
    void conductorTaskStatusGivesStepStatus(Task.Status conductor, TaskStepModel.Status expected) {
        assertThat(ConductorUtils.toStepStatus(conductor)).isEqualTo(expected);
    }

    @Test
    void taskJoinsItsMetadataWithTheWorkflowStateResultAndDescription() {
        UUID id = UUID.randomUUID();
        UUID parent = UUID.randomUUID();
        // The description is stored as a message key with an argument map under DESCRIPTION_KEY
        // and DESCRIPTION_ARGS; the parent id is stored as a string and must come back as a UUID.
        TaskMetadataEntity entity = TaskMetadataEntity.builder().id(id).name("FLEET_TASK_CLEANUP_WORKFLOW")
                .parentTaskId(parent.toString()).createdBy("admin")
                .additionalDetails(Map.of(ConductorUtils.DESCRIPTION_KEY, "vcf.fleet.task.cleanup.completed",
                        ConductorUtils.DESCRIPTION_ARGS, Map.of("taskCount", 3)))
                .build();
        Workflow workflow = new Workflow();
        workflow.setStatus(Workflow.WorkflowStatus.COMPLETED);
        // The result is a plain map whose type is PRECHECK, which TaskResultModel's subtype names
        // turn into a PrecheckResultModel.
        workflow.setOutput(Map.of(ConductorUtils.WORKFLOW_OUTPUT_RESULT, Map.of("type", "PRECHECK", "status", "SUCCEEDED")));
        workflow.setStartTime(1_700_000_000_000L);
        // An end time of 0 must yield a null end time, while the start time in epoch milliseconds
        // becomes an offset date-time in UTC.
        workflow.setEndTime(0);

        TaskModel task = ConductorUtils.toTaskModel(entity, workflow);

        assertThat(task.getId()).isEqualTo(id);
        assertThat(task.getParentTaskId()).isEqualTo(parent);
        assertThat(task.getStatus()).isEqualTo(TaskModel.Status.SUCCEEDED);
        // The key is resolved to readable text with taskCount substituted, so the default message
        // holds the 3.
        assertThat(task.getDescription().getDefaultMessage()).startsWith("Fleet task cleanup completed").contains("3");
        assertThat(task.getResult()).isInstanceOfSatisfying(PrecheckResultModel.class,
                r -> assertThat(r.getStatus()).isEqualTo(PrecheckStatus.SUCCEEDED));
        assertThat(task.getStartTime()).isEqualTo(Instant.ofEpochMilli(1_700_000_000_000L).atOffset(ZoneOffset.UTC));
        assertThat(task.getEndTime()).isNull();
    }

    @Test
    void stepLogsBecomeMessagesFromPayloadsOrLevelPrefixedText() {
        // The log text is a JSON TaskLogPayload; the stage id comes from the log's task id and the
        // timestamp from its creation time in milliseconds, 1000 here.
        TaskExecLog payload = new TaskExecLog(JsonUtils.toJsonString(new TaskLogPayload(TaskMessageLevel.WARN,
                MessageDetail.builder().messageId("vcf.lcm.step.skipped").defaultMessage("raw").build())));
        payload.setTaskId("step-1");
        payload.setCreatedTime(1_000L);
        TaskMessageModel fromPayload = ConductorUtils.toTaskMessageModel(payload);
        assertThat(fromPayload.getLevel()).isEqualTo(TaskMessageModel.Level.WARN);
        assertThat(fromPayload.getStageId()).isEqualTo("step-1");
        // The message is rebuilt from its id, so the payload's own default text "raw" does not
        // come back.
        assertThat(fromPayload.getMessage().getDefaultMessage()).isNotEqualTo("raw").containsIgnoringCase("skip");
        assertThat(fromPayload.getTimestamp()).isEqualTo(Instant.ofEpochMilli(1_000L).atOffset(ZoneOffset.UTC));

        // Plain text is split at the colon: "ERROR:disk full" gives level ERROR and message "disk
        // full".
        TaskMessageModel fromText = ConductorUtils.toTaskMessageModel(new TaskExecLog("ERROR:disk full"));
        assertThat(fromText.getLevel()).isEqualTo(TaskMessageModel.Level.ERROR);
        assertThat(fromText.getMessage().getDefaultMessage()).isEqualTo("disk full");
    }

    @Test
    void stepsComeFromWorkflowTasksAndSubTaskStepsFollowTheStepThatStartedThem() {
        // Three engine tasks in order; the middle one is a sub-workflow task.
        Task prepare = conductorTask("t1", "SIMPLE", "PREPARE", Task.Status.COMPLETED);
        Task run = conductorTask("t2", "SUB_WORKFLOW", "RUN", Task.Status.IN_PROGRESS);
        Task last = conductorTask("t3", "SIMPLE", "FINISH", Task.Status.SCHEDULED);
        UUID childId = UUID.randomUUID();
        Workflow workflow = new Workflow();
        workflow.setTasks(List.of(prepare, run, last));
        // subTaskIds maps an engine task id to the ids of the tasks it started, which links t2 to
        // the child.
        workflow.setVariables(Map.of("subTaskIds", Map.of("t2", List.of(childId.toString()))));
        TaskService conductorTasks = mock(TaskService.class);
        // Only t1 has logs; Mockito answers the other getTaskLogs calls with an empty list, so t2
        // and t3 get no messages.
        when(conductorTasks.getTaskLogs("t1")).thenReturn(List.of(new TaskExecLog("INFO:prepared")));
        TaskModel child = TaskModel.builder().id(childId)
                .steps(List.of(TaskStepModel.builder().id("c1").status(TaskStepModel.Status.RUNNING).build())).build();

        TaskModel task = new TaskModel();
        // The lookup returns the child for its id and null for any other id.
        ConductorUtils.populateTaskStepsAndMessages(task, workflow, conductorTasks,
                taskId -> taskId.equals(childId) ? child : null);

        // The child's step c1 is placed right after t2, the step that started it, and before t3.
        assertThat(task.getSteps()).extracting(TaskStepModel::getId).containsExactly("t1", "t2", "c1", "t3");
        // A SIMPLE task takes its definition name as step type, the SUB_WORKFLOW task keeps its
        // engine type, and the child's step keeps its own unset type.
        assertThat(task.getSteps()).extracting(TaskStepModel::getType)
                .containsExactly("PREPARE", "SUB_WORKFLOW", null, "FINISH");
        // Engine statuses go through the same step mapping as above, and c1 keeps the RUNNING
        // status the child already had.
        assertThat(task.getSteps()).extracting(TaskStepModel::getStatus).containsExactly(TaskStepModel.Status.SUCCEEDED,
                TaskStepModel.Status.RUNNING, TaskStepModel.Status.RUNNING, TaskStepModel.Status.PENDING);
        assertThat(task.getSteps().get(0).getMessages()).singleElement()
                .satisfies(m -> assertThat(m.getMessage().getDefaultMessage()).isEqualTo("prepared"));
        // Stages and steps are one list instance, not two copies.
        assertThat(task.getStages()).isSameAs(task.getSteps());
        assertThat(task.getSubTasks()).containsExactly(child);
    }

    private static Task conductorTask(String id, String type, String defName, Task.Status status) {
        Task task = new Task();
        task.setTaskId(id);
        task.setTaskType(type);
        task.setTaskDefName(defName);
        // The reference name is the lower-cased definition name, which these tests do not assert.
        task.setReferenceTaskName(defName.toLowerCase());
        task.setStatus(status);
        return task;
    }
}
