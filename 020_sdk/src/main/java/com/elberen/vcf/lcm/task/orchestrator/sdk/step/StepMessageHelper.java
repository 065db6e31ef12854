/*
 * Records step messages as task execution logs. Each payload is first echoed to the application
 * log at its level, and an ERROR payload also gets a short random reference code added to its
 * message arguments. The payload is then serialized to JSON and stored through ExecutionDAOFacade
 * against a step id. The workflow-aware overload writes the same payload under the task and, for a
 * sub-workflow, under the parent workflow's task as well. The optional-id overload falls back to
 * the step id held in the MDC logging context.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.netflix.conductor.common.metadata.tasks.TaskExecLog;
import com.netflix.conductor.core.dal.ExecutionDAOFacade;
import com.netflix.conductor.model.TaskModel;
import com.netflix.conductor.model.WorkflowModel;

import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Slf4j
@Component
@AllArgsConstructor(onConstructor_ = @Autowired)
public class StepMessageHelper {

    /**
     * Argument key that holds the reference code; a value already present under this key is kept,
     * not replaced.
     */
    private static final String REF_CODE_KEY = "referenceCode";
    private static final ObjectMapper objectMapperDefaultConfigs = new ObjectMapper();
    /**
     * Plain-text fallback for a stored log entry, "level:message", e.g. "ERROR:Disk full".
     */
    private static final String MESSAGE_FORMAT = "%s:%s";

    private final ExecutionDAOFacade executionDAOFacade;

    /**
     * The first call may put a reference code into the payload's arguments, so the parent-task
     * entry finds it already present and both entries carry the same code.
     */
    public void addStepMessage(WorkflowModel workflow, TaskModel task, TaskLogPayload logPayload) {
        addStepMessage(task.getTaskId(), logPayload);
        if (workflow != null && workflow.getParentWorkflowTaskId() != null) {
            addStepMessage(workflow.getParentWorkflowTaskId(), logPayload);
        }
    }

    public void addStepMessage(String stepId, TaskLogPayload logPayload) {
        logTaskMessage(logPayload.level(), logPayload.message().getDefaultMessage());
        TaskExecLog executionLog = new TaskExecLog();
        executionLog.setTaskId(stepId);
        // Must run before serialization so that the reference code added to the arguments ends up
        // in the stored JSON.
        appendRefCode(logPayload);
        try {
            executionLog.setLog(objectMapperDefaultConfigs.writeValueAsString(logPayload));
        } catch (JsonProcessingException jsonEx) {
            // if serialization fails, fall back to logging the message as a plain string
            executionLog.setLog(String.format(MESSAGE_FORMAT, logPayload.level(), logPayload.message().getDefaultMessage()));
        }
        executionLog.setCreatedTime(Instant.now().toEpochMilli());
        // With no facade, the message only reaches the application log.
        if (executionDAOFacade != null) {
            executionDAOFacade.addTaskExecLog(Collections.singletonList(executionLog));
        }
    }

    /**
     * Adds a step message; when no stepId is given, it is taken from the MDC context.
     * @param taskLogPayload message payload
     * @param stepId step id
     */
    public void addStepMessageWithOptionalStepId(TaskLogPayload taskLogPayload, String stepId) {
        // An explicit stepId wins; the MDC "stepId" value is used only when the argument is null.
        stepId = stepId == null? MDC.get("stepId") : stepId;
        if (stepId != null) {
            addStepMessage(stepId, taskLogPayload);
        } else {
            log.warn("Could not retrieve stepId neither from input nor from the MDC context. Skipping step message addition.");
        }
    }

    private void logTaskMessage(TaskMessageLevel level, String message) {

        // Levels other than INFO, ERROR and WARN are not echoed to the application log.
        switch (level) {
            case INFO -> log.info(message);
            case ERROR -> log.error(message);
            case WARN -> log.warn(message);
            default -> {
            }
        }
    }

    /**
     * Arguments are copied into a new HashMap, which also covers a null map, and the copy is set
     * back on the MessageDetail, so the caller's payload is changed in place. The closing error
     * line reads like "(3F2A9C1B) (messageId) default text".
     */
    protected void appendRefCode(TaskLogPayload logPayload) {
        if (!TaskMessageLevel.ERROR.equals(logPayload.level())) {
            log.debug("Skipping ref code generation, because message level is {}", logPayload.level());
            return;
        }
        MessageDetail messageDetail = logPayload.message();
        Map<String, String> arguments = messageDetail.getArguments();
        if (CollectionUtils.isEmpty(arguments) || !arguments.containsKey(REF_CODE_KEY)) {
            Map<String, String> updatedArguments = new HashMap<>();
            if (arguments != null)
                updatedArguments.putAll(arguments);
            if (!updatedArguments.containsKey(REF_CODE_KEY)) {
                updatedArguments.put(REF_CODE_KEY, generateReferenceCode());
            }
            messageDetail.setArguments(updatedArguments);
            arguments = updatedArguments;
        }
        log.error("({}) ({}) {}", arguments.get(REF_CODE_KEY), logPayload.message().getMessageId(), logPayload.message().getDefaultMessage());
    }

    /**
     * Takes the first eight characters of a random UUID, which are hex digits, and upper-cases
     * them; a UUID beginning "3f2a9c1b-" gives "3F2A9C1B".
     */
    private String generateReferenceCode() {
        return UUID.randomUUID().toString().substring(0, 8).toUpperCase();
    }
}
