/*
 * Converts Netflix Conductor runtime objects (workflows, tasks, execution logs) into the
 * orchestrator's TaskModel, TaskStepModel and TaskMessageModel views. It also builds Conductor
 * start requests and turns message keys into localized MessageDetail objects, appending a
 * ".resolution" companion message when one exists. A caller typically builds the task with
 * toTaskModel and then fills steps, messages and sub-tasks with populateTaskStepsAndMessages.
 * Sub-task steps are linked through the workflow variable "subTaskIds" and are spliced into the
 * parent's step list right after their parent step. localizeTask can later walk the finished task
 * tree again and re-resolve every MessageDetail for the current locale. All members are static,
 * and the only shared state is the immutable status maps and constants.
 */
package com.elberen.vcf.lcm.task.orchestrator.util;

import com.elberen.vcf.common.i18n.LocalizableMessagePack;
import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.common.util.DateTimeUtils;
import com.elberen.vcf.lcm.task.orchestrator.exception.TaskOrchestratorException;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskRepositoryEntityMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskStepModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskResultModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.netflix.conductor.common.metadata.tasks.Task;
import com.netflix.conductor.common.metadata.tasks.TaskExecLog;
import com.netflix.conductor.common.metadata.workflow.StartWorkflowRequest;
import com.netflix.conductor.common.metadata.workflow.WorkflowTask;
import com.netflix.conductor.common.run.Workflow;
import com.netflix.conductor.service.TaskService;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Stateless static helper class; the logger is the only generated member, and every method works
 * on its arguments plus the immutable constants below.
 */
@Slf4j
public class ConductorUtils {

    /**
     * Key in a task's additional details whose String value is a message key used as the task
     * description; checked before the workflow definition's description.
     */
    public static final String DESCRIPTION_KEY = "descriptionKey";
    /**
     * Key in additional details holding a map of description arguments; values are flattened to
     * Strings by convertToStringArguments before use.
     */
    public static final String DESCRIPTION_ARGS = "descriptionArgs";
    public static final String COMPONENT_NAME_ARG = "componentName";
    /**
     * Key in the workflow output map whose value is converted into a TaskResultModel in
     * toTaskModel.
     */
    public static final String WORKFLOW_OUTPUT_RESULT = "result";
    /**
     * Appended to a base message key to look up an optional follow-up message; for example, base
     * key "k" is paired with "k.resolution".
     */
    public static final String RESOLUTION_SUFFIX = ".resolution";
    /**
     * Private constructor so the class cannot be instantiated; all access goes through the static
     * methods.
     */
    private ConductorUtils() {
    }

    // @formatter:off
    private static final Map<Workflow.WorkflowStatus, TaskModel.Status> CONDUCTOR_WORKFLOW_STATUS_MAP = Map.of(
            Workflow.WorkflowStatus.RUNNING, TaskModel.Status.RUNNING, 
            Workflow.WorkflowStatus.COMPLETED, TaskModel.Status.SUCCEEDED,
            Workflow.WorkflowStatus.FAILED, TaskModel.Status.FAILED,
            Workflow.WorkflowStatus.TIMED_OUT, TaskModel.Status.FAILED, 
            Workflow.WorkflowStatus.TERMINATED, TaskModel.Status.CANCELED
    );
    // @formatter:on

    private static final String MESSAGE_ID_NOT_AVL = "msg_id_not_avl";
    // @formatter:off
    private static final Map<Task.Status, TaskStepModel.Status> CONDUCTOR_TASK_STATUS_MAP = Map.of(
            Task.Status.SCHEDULED, TaskStepModel.Status.PENDING,
            Task.Status.IN_PROGRESS, TaskStepModel.Status.RUNNING,
            Task.Status.COMPLETED, TaskStepModel.Status.SUCCEEDED,
            Task.Status.CANCELED, TaskStepModel.Status.CANCELED,
            Task.Status.SKIPPED, TaskStepModel.Status.SKIPPED,
            Task.Status.FAILED_WITH_TERMINAL_ERROR, TaskStepModel.Status.FAILED,
            Task.Status.FAILED, TaskStepModel.Status.FAILED,
            Task.Status.TIMED_OUT, TaskStepModel.Status.FAILED,
            Task.Status.COMPLETED_WITH_ERRORS, TaskStepModel.Status.FAILED
    );
    // @formatter:on
    
    private static final String ALL_TASKS_MATCHER = "*";
    /**
     * Plain-text exec logs are split at the first occurrence of this separator into a level name
     * and the message text.
     */
    private static final String MESSAGE_SEPERATOR = ":";
    /**
     * Conductor task type for worker-executed tasks; for this type the step type comes from the
     * task definition name instead.
     */
    private static final String CONDUCTOR_SIMPLE_TASK_TYPE = "SIMPLE";

    /**
     * Plain map lookup. Any workflow status that is not a key yields null, so the caller's status
     * stays null. A null argument makes Map.of's get throw NullPointerException. TIMED_OUT
     * collapses into FAILED and TERMINATED into CANCELED, so the original distinction is lost in
     * the result.
     */
    public static TaskModel.Status toTaskStatus(Workflow.WorkflowStatus conductorWorkflowStatus) {
        return CONDUCTOR_WORKFLOW_STATUS_MAP.get(conductorWorkflowStatus);
    }

    /**
     * Plain map lookup with the same null behaviour as toTaskStatus. SCHEDULED becomes PENDING,
     * and the four failure-like statuses (FAILED, FAILED_WITH_TERMINAL_ERROR, TIMED_OUT,
     * COMPLETED_WITH_ERRORS) all become FAILED.
     */
    public static TaskStepModel.Status toStepStatus(Task.Status conductorTaskStatus) {
        return CONDUCTOR_TASK_STATUS_MAP.get(conductorTaskStatus);
    }

    /**
     * Copies only name, input, createdBy and correlationId; every other StartWorkflowRequest field
     * keeps its default.
     */
    public static StartWorkflowRequest toStartWorkflowRequest(StartTaskRequest startTaskRequest) {
        StartWorkflowRequest startWorkflowRequest = new StartWorkflowRequest();
        startWorkflowRequest.setName(startTaskRequest.getName());
        startWorkflowRequest.setInput(startTaskRequest.getInput());
        startWorkflowRequest.setCreatedBy(startTaskRequest.getCreatedBy());
        startWorkflowRequest.setCorrelationId(startTaskRequest.getCorrelationId());
        return startWorkflowRequest;
    }

    /**
     * Builds the base request and then sets a task-to-domain map with the single wildcard key, so
     * every task in the workflow is routed to the domain named by sddcServiceId.
     */
    public static StartWorkflowRequest toStartWorkflowRequest(StartTaskRequest startTaskRequest, String sddcServiceId) {
        StartWorkflowRequest startWorkflowRequest = toStartWorkflowRequest(startTaskRequest);

        Map<String, String> taskToDomain = new HashMap<>();
        taskToDomain.put(ALL_TASKS_MATCHER, sddcServiceId);
        startWorkflowRequest.setTaskToDomain(taskToDomain);
        return startWorkflowRequest;
    }

    /**
     * The mapper copies the persisted metadata first. Input, output, updatedBy, status, result,
     * description and timestamps are then taken from the live workflow, so for these fields the
     * workflow wins over the entity.
     */
    public static TaskModel toTaskModel(TaskMetadataEntity taskMetadataEntity, Workflow workflow) {
        TaskModel task = TaskRepositoryEntityMapper.INSTANCE.toModel(taskMetadataEntity);
        
        // properties taken from the workflow
        task.setInput(workflow.getInput());
        // The whole output map is kept as-is. The "result" entry is additionally converted below,
        // so it appears both raw in the output and typed as the result.
        task.setOutput(workflow.getOutput());
        task.setUpdatedBy(workflow.getUpdatedBy());
        // Can be null when the workflow status has no entry in CONDUCTOR_WORKFLOW_STATUS_MAP.
        task.setStatus(toTaskStatus(workflow.getStatus()));
        
        // Extract and deserialize result from workflow output
        if (workflow.getOutput() != null && workflow.getOutput().containsKey(WORKFLOW_OUTPUT_RESULT)) {
            // Any conversion failure is only logged at warn level. The task is still returned, and
            // setResult is not called, so the result stays whatever the mapper produced.
            try {
                Object resultValue = workflow.getOutput().get(WORKFLOW_OUTPUT_RESULT);
                TaskResultModel taskResult =
                        JsonUtils.convertObject(resultValue, com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskResultModel.class);
                task.setResult(taskResult);
            } catch (Exception e) {
                log.warn("Failed to deserialize result from workflow output for task {}: {}",
                        taskMetadataEntity.getId(), e.getMessage());
            }
        }
        
        // Build description from additional details or workflow definition
        MessageDetail description = buildDescriptionFromAdditionalDetails(taskMetadataEntity);
        // Fallback used only when additional details gave no description. The definition's
        // description text serves as both message key and fallback text, so plain prose still
        // works when it is not a known key. Arguments still come from the entity's additional
        // details.
        if (description == null && workflow.getWorkflowDefinition() != null
                && !StringUtils.isEmpty(workflow.getWorkflowDefinition().getDescription())) {
            Map<String, String> arguments = extractDescriptionArguments(taskMetadataEntity);
            description = createMessageDetail(workflow.getWorkflowDefinition().getDescription(),
                    workflow.getWorkflowDefinition().getDescription(), arguments);
        }
        if (description != null) {
            task.setDescription(description);
        }
        
        // Timestamps - converted from UTC milliseconds to OffsetDateTime
        if (workflow.getCreateTime() != null) {
            // Create and update times are nullable boxed values checked against null, while start
            // and end times below are primitives where 0 means not set.
            task.setCreateTime(DateTimeUtils.toUtcOffsetDatetime(workflow.getCreateTime()));
        }
        if (workflow.getUpdateTime() != null) {
            task.setUpdateTime(DateTimeUtils.toUtcOffsetDatetime(workflow.getUpdateTime()));
        }
        // A workflow that has not started or not finished reports 0 here, so the corresponding
        // time stays unset instead of becoming the 1970 epoch.
        if (workflow.getStartTime() > 0) {
            task.setStartTime(DateTimeUtils.toUtcOffsetDatetime(workflow.getStartTime()));
        }
        if (workflow.getEndTime() > 0) {
            task.setEndTime(DateTimeUtils.toUtcOffsetDatetime(workflow.getEndTime()));
        }
        
        return task;
    }

    /**
     * Same conversion with no description arguments, so step descriptions resolve without
     * placeholders filled.
     */
    public static TaskStepModel toTaskStepModel(Task conductorTask, TaskService conductorInternalTaskService) {
        return toTaskStepModel(conductorTask, conductorInternalTaskService, null);
    }

    /**
     * Maps one Conductor task to a step and fetches its exec logs through
     * conductorInternalTaskService as messages. The step name is the task's reference name, which
     * is unique within a workflow, rather than its definition name.
     */
    public static TaskStepModel toTaskStepModel(Task conductorTask, TaskService conductorInternalTaskService, Map<String, String> descriptionArguments) {
        TaskStepModel taskStepModel = new TaskStepModel();
        taskStepModel.setId(conductorTask.getTaskId());
        taskStepModel.setName(conductorTask.getReferenceTaskName());

        // Set type - for SIMPLE tasks use task definition name, otherwise task type
        if (CONDUCTOR_SIMPLE_TASK_TYPE.equals(conductorTask.getTaskType())) {
            // For example, a SIMPLE task whose definition is "deploy_host" gets type
            // "deploy_host", while a task of type SUB_WORKFLOW keeps "SUB_WORKFLOW".
            taskStepModel.setType(conductorTask.getTaskDefName());
        } else {
            taskStepModel.setType(conductorTask.getTaskType());
        }

        // Description from workflow task
        WorkflowTask workflowTask = conductorTask.getWorkflowTask();
        if (workflowTask != null && !StringUtils.isEmpty(workflowTask.getDescription())) {
            // The description text is tried as a localizable key and kept as fallback text. The
            // arguments are shared by every step of the workflow.
            taskStepModel.setDescription(createMessageDetail(workflowTask.getDescription(),
                    workflowTask.getDescription(), descriptionArguments));
        }

        // Input and output
        taskStepModel.setInput(conductorTask.getInputData());
        taskStepModel.setOutput(conductorTask.getOutputData());

        // Null when the Conductor status has no mapping.
        taskStepModel.setStatus(toStepStatus(conductorTask.getStatus()));

        // Timestamps - converted from UTC milliseconds to OffsetDateTime
        if (conductorTask.getScheduledTime() > 0) {
            // Each timestamp is set only when positive; 0 means Conductor has not recorded that
            // moment yet.
            taskStepModel.setScheduleTime(DateTimeUtils.toUtcOffsetDatetime(conductorTask.getScheduledTime()));
        }
        if (conductorTask.getStartTime() > 0) {
            taskStepModel.setStartTime(DateTimeUtils.toUtcOffsetDatetime(conductorTask.getStartTime()));
        }
        if (conductorTask.getUpdateTime() > 0) {
            taskStepModel.setUpdateTime(DateTimeUtils.toUtcOffsetDatetime(conductorTask.getUpdateTime()));
        }
        if (conductorTask.getEndTime() > 0) {
            taskStepModel.setEndTime(DateTimeUtils.toUtcOffsetDatetime(conductorTask.getEndTime()));
        }

        List<TaskMessageModel> taskMessages = new ArrayList<>();
        // One log lookup per step. An exception from the task service is not caught here and
        // aborts the whole conversion.
        List<TaskExecLog> conductorTaskExecLogs = conductorInternalTaskService.getTaskLogs(conductorTask.getTaskId());

        if (CollectionUtils.isNotEmpty(conductorTaskExecLogs)) {
            for (TaskExecLog conductorTaskExecLog : conductorTaskExecLogs) {
                taskMessages.add(toTaskMessageModel(conductorTaskExecLog));
            }
        }

        // Always a non-null list, empty when Conductor returned no logs or null.
        taskStepModel.setMessages(taskMessages);
        return taskStepModel;
    }

    /**
     * Two log formats are accepted. The first is a JSON TaskLogPayload with level and message. The
     * second, used whenever JSON parsing throws, is plain text of the form "LEVEL:text" or just
     * text.
     */
    public static TaskMessageModel toTaskMessageModel(TaskExecLog conductorTaskExecLog) {
        TaskMessageModel taskMessageModel = new TaskMessageModel();

        if (conductorTaskExecLog.getCreatedTime() > 0) {
            // A creation time of 0 leaves the timestamp null rather than producing the epoch.
            taskMessageModel.setTimestamp(Instant.ofEpochMilli(conductorTaskExecLog.getCreatedTime()).atOffset(ZoneOffset.UTC));
        }
        taskMessageModel.setStageId(conductorTaskExecLog.getTaskId());

        String logString = conductorTaskExecLog.getLog();
        try {
            // Any parse failure, including a null log string or non-JSON text, jumps to the
            // plain-text branch below.
            TaskLogPayload payload = JsonUtils.objectMapper.readValue(logString, TaskLogPayload.class);
            
            // The payload level is matched to TaskMessageModel.Level by constant name; EnumUtils
            // returns null when no constant has that name. A missing level defaults to INFO.
            taskMessageModel.setLevel(payload.level() != null 
                    ? EnumUtils.getEnum(TaskMessageModel.Level.class, payload.level().name())
                    : TaskMessageModel.Level.INFO);
            
            String key = null;
            String fallback = null;
            Map<String, String> args = null;
            // With no message in the payload, key, fallback and args all stay null, and
            // createMessageDetail returns the MESSAGE_ID_NOT_AVL detail with empty text.
            if (payload.message() != null) {
                key = payload.message().getMessageId();
                fallback = payload.message().getDefaultMessage();
                args = payload.message().getArguments();
            }
            taskMessageModel.setMessage(createMessageDetail(key, fallback, args));
        } catch (Exception e) {
            // Logged at warn level with the stack trace for every non-JSON log, so plain-text logs
            // produce one warning per message on each conversion.
            log.warn("TaskExecLog is not a json object of TaskLogPayload: {}", logString, e);
            // The limit of 2 keeps later separators in the text. For example, "WARN:Disk: low"
            // becomes level WARN and text "Disk: low", and the text is then tried as a message key
            // before being used as plain text.
            String[] logParts = conductorTaskExecLog.getLog().split(MESSAGE_SEPERATOR, 2);
            if (logParts.length > 1) {
                // Null when the prefix is not an exact Level constant name, for example "warn" in
                // lower case.
                taskMessageModel.setLevel(EnumUtils.getEnum(TaskMessageModel.Level.class, logParts[0]));
                taskMessageModel.setMessage(createMessageDetail(logParts[1], logParts[1], null));
            } else {
                // No separator found: the whole log is used as key and fallback, and the level is
                // left unset.
                taskMessageModel.setMessage(createMessageDetail(conductorTaskExecLog.getLog(),
                        conductorTaskExecLog.getLog(), null));
            }
        }

        return taskMessageModel;
    }

    /**
     * Build description from task additional details
     */
    private static MessageDetail buildDescriptionFromAdditionalDetails(TaskMetadataEntity taskMetadataEntity) {
        // The entity's additionalDetails map is the first place a task description is looked for.
        Map<String, Object> additionalDetails = taskMetadataEntity.getAdditionalDetails();
        
        // Null or empty details mean no description here; toTaskModel then tries the workflow
        // definition.
        if (MapUtils.isEmpty(additionalDetails)) {
            return null;
        }
        
        // The value is cast directly, so a non-String stored under descriptionKey throws
        // ClassCastException out of toTaskModel.
        String descriptionKey = (String) additionalDetails.get(DESCRIPTION_KEY);
        if (StringUtils.isBlank(descriptionKey)) {
            return null;
        }
        
        // Arguments are null when absent or not a map. The key doubles as the fallback text when
        // it cannot be resolved.
        Map<String, String> arguments = convertToStringArguments(additionalDetails.get(DESCRIPTION_ARGS));
        return createMessageDetail(descriptionKey, descriptionKey, arguments);
    }

    /**
     * Extract description arguments from task additional details
     */
    private static Map<String, String> extractDescriptionArguments(TaskMetadataEntity taskMetadataEntity) {
        // Reached only when buildDescriptionFromAdditionalDetails returned null, so the arguments
        // here pair with the workflow definition's description.
        Map<String, Object> additionalDetails = taskMetadataEntity.getAdditionalDetails();
        
        if (MapUtils.isEmpty(additionalDetails)) {
            return null;
        }
        
        Object argsObj = additionalDetails.get(DESCRIPTION_ARGS);
        Map<String, String> result = convertToStringArguments(argsObj);
        
        // Separates "no arguments given" (argsObj null, quietly returns null) from "arguments of
        // the wrong type" (logged at debug).
        if (argsObj != null && result == null) {
            log.debug("Unable to convert DESCRIPTION_ARGS for task {}: unexpected type {}",
                    taskMetadataEntity.getId(), argsObj.getClass().getName());
        }
        
        return result;
    }

    /**
     * Convert object to Map<String, String>; returns null if the object is not a map
     */
    private static Map<String, String> convertToStringArguments(Object argsObj) {
        // Returns a new map even for an empty input map; null is kept for non-maps so callers can
        // detect a type mismatch.
        if (argsObj instanceof Map<?, ?> rawMap) {
            Map<String, String> result = new HashMap<>();
            for (Map.Entry<?, ?> entry : rawMap.entrySet()) {
                // Entries with non-String keys are silently dropped.
                if (entry.getKey() instanceof String key) {
                    Object value = entry.getValue();
                    // Null values become an empty string, and other values use String.valueOf; for
                    // example, Integer 3 becomes "3".
                    result.put(key, value != null ? String.valueOf(value) : "");
                }
            }
            return result;
        }
        return null;
    }

    // resolves the key as a localizable message; falls back to the plain message if the key is not localizable
    private static MessageDetail createMessageDetail(String localizableMessageKey, String fallbackMessage,
            Map<String, String> arguments) {
        // Three outcomes are possible. A resolvable key gives the localized detail with any
        // resolution appended. An unresolvable key gives a plain detail that keeps the key as its
        // id. A missing or blank key gives the MESSAGE_ID_NOT_AVL detail.
        if (localizableMessageKey != null && !localizableMessageKey.isBlank()) {
            try {
                // Resolution failures of any exception type land in the catch below, which treats
                // the key as plain text.
                MessageDetail messageDetail = resolveMessageDetail(localizableMessageKey, arguments);
                return appendResolutionIfExists(messageDetail, localizableMessageKey, arguments);
            } catch (Exception localizableEnumException) {
                log.trace("Message key is not localizable: {}, because: {}", localizableMessageKey, 
                        localizableEnumException.getMessage());
                // For example, key "Deploying host" with a null fallback gives messageId
                // "Deploying host" and text "Deploying host".
                String message = (fallbackMessage != null && !fallbackMessage.isBlank())
                        ? fallbackMessage
                        : localizableMessageKey;
                return MessageDetail.builder()
                        .messageId(localizableMessageKey)
                        .defaultMessage(message)
                        .localizedMessage(message)
                        .arguments(arguments)
                        .build();
            }
        } else {
            // A null or blank key gets the placeholder id, so localizeMessageDetail will later try
            // to resolve that id.
            String message = (fallbackMessage != null) ? fallbackMessage : "";
            return MessageDetail.builder()
                    .messageId(MESSAGE_ID_NOT_AVL)
                    .defaultMessage(message)
                    .localizedMessage(message)
                    .arguments(arguments)
                    .build();
        }
    }

    /**
     * Resolve MessageDetail from a message ID/key using LocalizableMessageKey.
     */
    public static MessageDetail resolveMessageDetail(
            String localizableMessageKey,
            Map<String, String> arguments) {
        
        // Throws when the key matches no known message; createMessageDetail and
        // appendResolutionIfExists rely on that exception to detect plain text and absent
        // resolutions.
        LocalizableMessageKey messageKey = LocalizableMessageKey.getByMessageIdOrNameOrThrow(localizableMessageKey);
        
        LocalizableMessagePack messagePack;
        // Null or empty arguments both select the no-argument pack.
        if (arguments != null && !arguments.isEmpty()) {
            // Convert Map<String, String> to Map<String, Object>
            java.util.Map<String, Object> objectArguments = new java.util.HashMap<>(arguments);
            messagePack = messageKey.withArguments(objectArguments);
        } else {
            messagePack = messageKey.withoutArguments();
        }
        
        return messagePack.buildMessageDetail();
    }

    /**
     * Re-localize a MessageDetail based on current locale context.
     * This method extracts messageId and arguments from the MessageDetail and re-resolves it.
     */
    public static MessageDetail localizeMessageDetail(MessageDetail messageDetail) {
        // Nothing to resolve without an id, so the same instance is returned; localizeTask relies
        // on this identity to detect changes.
        if (messageDetail == null || messageDetail.getMessageId() == null) {
            return messageDetail;
        }
        
        try {
            // Convert object arguments back to String map
            Map<String, String> stringArgs = convertToStringArguments(messageDetail.getArguments());
            // Rebuilt from the message id rather than from the stored text, so a resolution
            // appended earlier is replaced, not added a second time.
            return appendResolutionIfExists(resolveMessageDetail(messageDetail.getMessageId(), stringArgs),
                    messageDetail.getMessageId(), stringArgs);
        } catch (IllegalArgumentException e) {
            // If messageId is not found in enum, return original
            log.debug("Cannot localize message with messageId: {} - not found in enum", 
                messageDetail.getMessageId());
            // Only IllegalArgumentException is caught here; any other exception from the lookup
            // reaches the caller, unlike createMessageDetail, which catches all exceptions.
            return messageDetail;
        }
    }

    /**
     * Re-localize a TaskModel using the current locale.
     * This method recursively localizes all MessageDetail objects in the task hierarchy.
     */
    public static void localizeTask(TaskModel taskModel) {
        // A null task is ignored, which also ends the recursion over subTasks for null entries.
        if (taskModel == null) {
            return;
        }
        
        // Re-localize task description
        MessageDetail localizedDescription = localizeMessageDetail(taskModel.getDescription());
        // Reference comparison: localizeMessageDetail returns the same instance when it skips or
        // cannot resolve, so only a newly built detail is stored and logged.
        if (localizedDescription != taskModel.getDescription()) {
            taskModel.setDescription(localizedDescription);
            log.trace("Localized description for task {} using locale {}",
                taskModel.getId(), LocaleContextHolder.getLocale());
        }

        // After populateTaskStepsAndMessages, steps and stages are the same list, so each step is
        // localized twice. The outcome is the same because every pass re-resolves from the message
        // id.
        localizeStepList(taskModel.getSteps());
        localizeStepList(taskModel.getStages());
        
        // Re-localize top-level task messages
        Optional.ofNullable(taskModel.getMessages())
                .ifPresent(messages -> messages.forEach(ConductorUtils::localizeTaskMessage));
        
        // Recursively re-localize subtasks (whole task tree if present)
        Optional.ofNullable(taskModel.getSubTasks())
                .ifPresent(subTasks -> subTasks.forEach((Consumer<TaskModel>) ConductorUtils::localizeTask));
    }

    /**
     * A null list and null elements are skipped. The description is always reassigned, and a null
     * description stays null.
     */
    private static void localizeStepList(List<TaskStepModel> steps) {
        // Re-localize step descriptions
        Optional.ofNullable(steps)
                .ifPresent(stepList -> stepList.stream()
                        .filter(Objects::nonNull)
                        .forEach(step -> {
                            step.setDescription(localizeMessageDetail(step.getDescription()));

                            // Re-localize step messages
                            Optional.ofNullable(step.getMessages())
                                    .ifPresent(messages -> messages.forEach(ConductorUtils::localizeTaskMessage));
                        }));
    }
    
    /**
     * Re-localize a single TaskMessageModel
     */
    private static void localizeTaskMessage(TaskMessageModel message) {
        // Messages without a detail are left untouched.
        if (message == null || message.getMessage() == null) {
            return;
        }
        
        // Returns the original detail when the id is missing or not a known key, so unresolvable
        // text survives re-localization.
        MessageDetail localizedMessage = localizeMessageDetail(message.getMessage());
        message.setMessage(localizedMessage);
    }

    /**
     * Append the resolution message if it exists in the enum.
     * If the base message is "msg_id.description", the resolution message key
     * should be "msg_id.description.resolution".
     * 
     * @param messageDetail The base message detail
     * @param baseMessageKey The base message key (without .resolution suffix)
     * @param arguments The arguments to apply to the resolution message
     * @return MessageDetail with resolution appended, or original if resolution doesn't exist
     */
    private static MessageDetail appendResolutionIfExists(MessageDetail messageDetail, 
            String baseMessageKey, Map<String, String> arguments) {
        // For example, if "k" resolves to "Adding host failed." and "k.resolution" resolves to
        // "Retry later.", both default and localized texts become "Adding host failed. Retry
        // later.". The message id and arguments stay those of the base message.
        try {
            // Construct the resolution message key: base key + ".resolution"
            String resolutionKey = baseMessageKey + RESOLUTION_SUFFIX;
            
            // Try to resolve the resolution message
            MessageDetail resolutionDetail = resolveMessageDetail(resolutionKey, arguments);
            
            // Append resolution message to defaultMessage and localizedMessage
            String enhancedDefaultMessage = messageDetail.getDefaultMessage() + " " 
                    + resolutionDetail.getDefaultMessage();
            
            // The localized text is joined the same way as the default text, so both stay in step
            // for the current locale.
            String enhancedLocalizedMessage = messageDetail.getLocalizedMessage() + " " 
                    + resolutionDetail.getLocalizedMessage();
            
            // Return new MessageDetail with appended messages
            return MessageDetail.builder()
                    .messageId(messageDetail.getMessageId())
                    .defaultMessage(enhancedDefaultMessage)
                    .localizedMessage(enhancedLocalizedMessage)
                    .arguments(messageDetail.getArguments())
                    .build();
        } catch (Exception e) {
            // Resolution message doesn't exist in enum, return original
            log.trace("No resolution message found for key: {}.resolution, using base message only", 
                    baseMessageKey);
            // Any failure, including a missing resolution key, yields the base detail unchanged.
            return messageDetail;
        }
    }

    // convert workflow tasks to task steps with their messages, and attach sub-tasks
    public static void populateTaskStepsAndMessages(TaskModel task, Workflow conductorWorkflow, TaskService conductorInternalTaskService) {
        // Without a sub-task fetcher, populateSubTasks returns an empty list and no sub-task steps
        // are inlined.
        populateTaskStepsAndMessages(task, conductorWorkflow, conductorInternalTaskService, null);
    }

    /**
     * Steps are built from the workflow's tasks, child tasks are fetched through
     * taskServiceForSubTasks, and their steps are then spliced in after their parent step.
     */
    public static void populateTaskStepsAndMessages(TaskModel task, Workflow conductorWorkflow,
                                                    TaskService conductorInternalTaskService,
                                                    Function<UUID, TaskModel> taskServiceForSubTasks) {
        // With no workflow tasks nothing is set, and steps, stages and subTasks keep their
        // previous values.
        if (CollectionUtils.isEmpty(conductorWorkflow.getTasks())) {
            return;
        }

        List<TaskStepModel> taskSteps = new ArrayList<>();
        
        // Extract descriptionArgs from task additionalDetails
        Map<String, String> descriptionArguments = null;
        // Reads the description arguments from the TaskModel's own additional details, using the
        // same conversion as toTaskModel's entity path.
        if (task.getAdditionalDetails() != null) {
            Object argsObj = task.getAdditionalDetails().get(DESCRIPTION_ARGS);
            
            // Use extracted method for consistent conversion
            descriptionArguments = convertToStringArguments(argsObj);
            
            if (argsObj != null && descriptionArguments == null) {
                log.debug("Unable to convert DESCRIPTION_ARGS for task {}: unexpected type {}",
                        task.getId(), argsObj.getClass().getName());
            }
        }
        
        // Convert tasks with arguments
        for (Task conductorTask : conductorWorkflow.getTasks()) {
            // Every step receives the same argument map, and each conversion makes one log lookup.
            taskSteps.add(toTaskStepModel(conductorTask, conductorInternalTaskService, descriptionArguments));
        }
        // The same mutable ArrayList is assigned to both stages and steps, so the in-place
        // insertions in inlineSubTaskSteps show up through both getters.
        task.setStages(taskSteps);
        task.setSteps(taskSteps);
        // Sub-tasks must be fetched before inlining, because inlining reads the steps of these
        // fetched TaskModels.
        task.setSubTasks(populateSubTasks(conductorWorkflow, taskServiceForSubTasks));

        if (CollectionUtils.isNotEmpty(task.getSubTasks())) {
            inlineSubTaskSteps(taskSteps, conductorWorkflow, task.getSubTasks());
        }
    }

    /**
     * Inserts the steps of each sub-task right after its parent step in the given steps list.
     * 
     * Parent indices are kept in a TreeMap in reverse order, so insertions go from the highest
     * index to the lowest and do not shift the indices still to be processed. The pass is repeated
     * until no more insertions are made or the iteration limit is reached.
     */
    private static void inlineSubTaskSteps(List<TaskStepModel> taskStepsForUpdate, Workflow conductorWorkflow, List<TaskModel> subTasks) {
        // Without a "subTaskIds" map in the workflow variables there is nothing to link.
        Optional<Map<?, ?>> rawChildTaskLinks = getRawChildTaskLinks(conductorWorkflow);
        if (rawChildTaskLinks.isEmpty()) {
            return;
        }

        // Keys are parent step ids, and values are expected to be lists of child task ids given as
        // Strings or UUIDs.
        Map<?, ?> stepIdToSubTaskIds = rawChildTaskLinks.get();
        // Caps the number of passes at 10; each pass can expose parents that were nested one level
        // deeper.
        int maxIterations = 10;
        int iteration = 0;
        boolean insertionsMade;

        // Loop until no more insertions are made or max iterations reached
        // This handles parent steps that only appear in the list after an earlier insertion
        do {
            insertionsMade = false;
            iteration++;
            
            // The counter is incremented before this check, so at most 10 passes do work before
            // the loop breaks.
            if (iteration > maxIterations) {
                log.trace("Maximum iterations reached in addSubTasksStepsToSteps. Possible circular reference.");
                break;
            }
            
            // Identify sub-steps that need to be inserted
            //   Map each step id to its current index
            Map<Object, Integer> stepIdToIndex = new HashMap<>();
            // Rebuilt every pass because the previous pass's insertions shifted positions. With
            // duplicate step ids, the last index wins.
            for (int i = 0; i < taskStepsForUpdate.size(); i++) {
                stepIdToIndex.put(taskStepsForUpdate.get(i).getId(), i);
            }

            // Descending order means inserting after a higher index never shifts a lower one. For
            // example, with parents at 2 and 5, steps go after 5 first, and index 2 is still
            // correct when its steps are added.
            TreeMap<Integer, List<TaskStepModel>> stepIndexToSubsteps = new TreeMap<>(Collections.reverseOrder());
            stepIdToSubTaskIds.forEach((key, value) -> {
                // the parent step may not be in the list yet
                Integer parentIndex = stepIdToIndex.get(key);
                // A parent that is itself a sub-task step appears only after an earlier pass has
                // inlined it.
                if (parentIndex == null) {
                    log.trace("Parent step not found for key: {} (will retry in next iteration)", key);
                    return;
                }
                
                if (value instanceof List<?> subTaskIdsList) {
                    List<TaskStepModel> allSubTaskSteps = getAllSubTaskSteps(subTasks, key, subTaskIdsList);
                    
                    // Filter out steps that already exist (already added in previous iterations)
                    if (!allSubTaskSteps.isEmpty()) {
                        // Steps whose ids are already in the list are skipped, so repeated passes
                        // do not duplicate them. This is also what lets the loop end, since a pass
                        // that finds nothing new leaves the map empty.
                        Set<String> existingStepIds = taskStepsForUpdate.stream()
                                .map(TaskStepModel::getId)
                                .collect(Collectors.toSet());
                        
                        List<TaskStepModel> newSteps = allSubTaskSteps.stream()
                                .filter(step -> !existingStepIds.contains(step.getId()))
                                .collect(Collectors.toList());
                        
                        if (!newSteps.isEmpty()) {
                            // Use merge to append new steps if the key already exists
                            stepIndexToSubsteps.merge(parentIndex, newSteps, (existing, toAdd) -> {
                                List<TaskStepModel> combined = new ArrayList<>(existing);
                                combined.addAll(toAdd);
                                return combined;
                            });
                        }
                    }
                } else {
                    log.trace("Expected List for sub-task IDs but got: {}", (value != null) ? value.getClass() : "null");
                }
            });

            // Track if this iteration made any insertions
            if (!stepIndexToSubsteps.isEmpty()) { 
                // Any insertion forces another pass. Even without nesting, the loop therefore runs
                // twice, and the second pass finds nothing new and exits.
                insertionsMade = true;
                
                // Insert sub-steps from highest index to lowest to avoid index shifting issues
                stepIndexToSubsteps.forEach((parentIndex, stepsToInsert) -> {
                    // Guards the insertion; the indices were taken from the same list in this
                    // pass, with larger indices handled first.
                    if (parentIndex >= 0 && parentIndex < taskStepsForUpdate.size()) {
                        // Always insert after the parent
                        taskStepsForUpdate.addAll(parentIndex + 1, stepsToInsert);
                    } else {
                        log.warn("Invalid insertion index: {}", parentIndex);
                    }
                });
            }
            
            // The middle number counts parent positions that received steps, not the number of
            // steps inserted.
            log.trace("Iteration {}: {} insertions made, current step count: {}", 
                     iteration, stepIndexToSubsteps.size(), taskStepsForUpdate.size());
            
        } while (insertionsMade); // Continue looping until no more insertions are made
        
        log.trace("Completed adding sub-task steps after {} iteration(s). Final step count: {}", 
                 iteration, taskStepsForUpdate.size());
    }

    /**
     * Child ids are resolved in list order against the fetched subTasks by id, using a linear
     * search. Ids that cannot be parsed or have no fetched task are dropped, and the steps of each
     * match are concatenated.
     */
    private static List<TaskStepModel> getAllSubTaskSteps(List<TaskModel> subTasks, Object key, List<?> subTaskIdsList) {
        return subTaskIdsList.stream()
                .map(ConductorUtils::parseChildTaskId)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(childTaskId -> subTasks.stream()
                        .filter(task -> task.getId().equals(childTaskId))
                        .findFirst())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .flatMap(subTask -> {
                        List<TaskStepModel> steps = subTask.getSteps();
                        // Falls back to stages when a sub-task has no steps list;
                        // populateTaskStepsAndMessages sets both to the same list, so either
                        // source works.
                        if (steps == null && subTask.getStages() != null) {
                            log.trace("subTask stages {}", subTask.getStages().size());
                            steps = subTask.getStages();
                        }
                        log.trace("Found {} steps for {} sub-task IDs {}", steps, key, subTask.getId());
                        // A sub-task with neither list contributes no steps.
                        return (steps != null) ? steps.stream() : Stream.empty();
                    }
                )
                .toList();
    }

    /**
     * The link map lives in the workflow variable "subTaskIds"; any non-map value is treated the
     * same as absent.
     */
    private static Optional<Map<?, ?>> getRawChildTaskLinks(Workflow conductorWorkflow) {
        if (conductorWorkflow.getVariables() == null) {
            return Optional.empty();
        }
        Object subTaskIdsObj = conductorWorkflow.getVariables().get("subTaskIds");
        if (subTaskIdsObj instanceof Map<?, ?> subTaskIdsMap) {
            return Optional.of(subTaskIdsMap);
        }
        return Optional.empty();
    }

    /**
     * Flattens the child-id lists of all parent steps and fetches each child through the supplied
     * function. An id listed under two parents is fetched twice, and non-list values are skipped.
     */
    private static List<TaskModel> populateSubTasks(Workflow conductorWorkflow, Function<UUID, TaskModel> taskServiceForSubTasks) {
        Optional<Map<?, ?>> rawChildTaskLinks = getRawChildTaskLinks(conductorWorkflow);
        if (rawChildTaskLinks.isEmpty() || taskServiceForSubTasks == null) {
            return Collections.emptyList();
        }

        Map<?, ?> subTaskIdsMap = rawChildTaskLinks.get();
        
        return subTaskIdsMap.values().stream()
                .filter(value -> value instanceof List)
                .flatMap(value -> ((List<?>) value).stream())
                .map(ConductorUtils::parseChildTaskId)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(childTaskId -> fetchChildTask(childTaskId, taskServiceForSubTasks))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * Accepts a UUID as-is or a UUID string. Anything else, including null, yields empty with a
     * warning.
     */
    private static Optional<UUID> parseChildTaskId(Object taskIdObj) {
        try {
            if (taskIdObj instanceof String taskIdStr) {
                return Optional.of(UUID.fromString(taskIdStr));
            } else if (taskIdObj instanceof UUID taskUuid) {
                return Optional.of(taskUuid);
            } else {
                log.warn("Invalid child task ID type: {}", (taskIdObj != null) ? taskIdObj.getClass() : "null");
                return Optional.empty();
            }
        } catch (IllegalArgumentException e) {
            // UUID.fromString throws IllegalArgumentException on malformed text; it is caught so
            // that one bad id does not abort the whole batch.
            log.warn("Invalid UUID format: {}", taskIdObj, e);
            return Optional.empty();
        }
    }

    /**
     * Exceptions from the fetch function are logged at error level and turned into empty, and a
     * null result becomes empty, so failed children are simply left out of subTasks.
     */
    private static Optional<TaskModel> fetchChildTask(UUID childTaskId, Function<UUID, TaskModel> taskServiceForSubTasks) {
        try {
            TaskModel childTask = taskServiceForSubTasks.apply(childTaskId);
            if (childTask == null) {
                log.warn("Child task with ID {} not found", childTaskId);
            }
            return Optional.ofNullable(childTask);
        } catch (Exception e) {
            log.error("Error fetching child task {}", childTaskId, e);
            return Optional.empty();
        }
    }

    /**
     * Converts any input object to an insertion-ordered map through JSON conversion. A failure
     * reported as IllegalArgumentException is rethrown as TaskOrchestratorException, and other
     * exception types pass through unwrapped.
     */
    public static LinkedHashMap<String, Object> transformTaskInputToMap(Object taskInput) {
        try {
            return JsonUtils.convertObject(taskInput, new TypeReference<LinkedHashMap<String, Object>>() {});
        } catch (IllegalArgumentException e) {
            throw new TaskOrchestratorException("Failed to transform task input object to map", e);
        }
        
    }

}
