/*
 * Runs SDDC service API requests as Task Orchestrator tasks and turns each outcome into a typed
 * result or an exception. executeSyncApiRequestAndGetResponse builds task metadata under a fresh
 * workflow id and has ComponentSpecTaskService create the task. It then blocks in waitForTask,
 * takes the ApiResponse out of the finished task and rejects any status outside 2xx.
 * executeSyncApiRequest and executeSyncApiRequestForList add body checks and deserialization on
 * top of that path. Polling wraps pollTaskOnce in RetriableCallable: each attempt returns a task
 * in a terminal state or throws so that another attempt is made. All methods are static; the only
 * shared state is the constant status sets below.
 */
package com.elberen.vcf.lcm.fleet.build.service.util;

import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_API_REQUEST_FAILED;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_API_REQUEST_FAILED_RESOLUTION;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_API_RESPONSE_FAILED;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_API_RESPONSE_FAILED_RESOLUTION;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_API_RESPONSE_MISSING;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_API_RESPONSE_MISSING_BODY;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_API_RESPONSE_MISSING_BODY_RESOLUTION;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_API_RESPONSE_MISSING_RESOLUTION;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_CREATE_API_REQUEST_FAILED;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_CREATE_API_REQUEST_FAILED_RESOLUTION;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_TASK_POLLING;
import static com.elberen.vcf.common.messages.LocalizableMessageKey.VCF_LCM_SBS_CLIENT_TASK_POLLING_RESOLUTION;
import static com.elberen.vcf.lcm.build.common.exception.GenericServerException.buildArgsMap;

import com.elberen.vcf.common.util.PasswordMasker;
import com.elberen.vcf.common.util.UuidUtils;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException.Service;
import com.elberen.vcf.lcm.common.api.model.ErrorResponse;
import com.elberen.vcf.lcm.fleet.build.exception.SddcLcmClientException;
import com.elberen.vcf.lcm.fleet.build.exception.SddcLcmTaskException;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.RetriableCallable;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceApiRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.ApiResponse;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskModelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Utility class for SDDC LCM client services to encapsulate common operations
 * for API requests, task creation, and task polling.
 */
@Slf4j
public class SddcLcmClientServiceUtil {

    /**
     * Task type that executeSyncApiRequestAndGetResponse passes to createTaskMetadata for every
     * API request task it creates.
     */
    public static final String TASK_TYPE_API_REQUEST = "API_REQUEST";
    public static final String RESOURCE_TYPE_COMPONENT = "COMPONENT";
    public static final String RESOURCE_TYPE_NODE = "NODE";
    public static final String RESOURCE_TYPE_SDDC_LCM = "SDDC_LCM";

    // Task polling state sets
    private static final Set<TaskModel.Status> TERMINAL_FAILURE_MODEL_STATES
            = EnumSet.of(TaskModel.Status.FAILED, TaskModel.Status.CANCELED);
    /**
     * Statuses for which handleTaskStatus throws instead of returning, so RetriableCallable keeps
     * polling. FAILED and CANCELED are returned instead, which ends polling and leaves waitForTask
     * to raise the failure.
     */
    private static final Set<TaskModel.Status> IN_PROGRESS_MODEL_STATES
            = EnumSet.of(TaskModel.Status.PENDING, TaskModel.Status.SCHEDULED, TaskModel.Status.RUNNING);
    /**
     * Only this status counts as success, both in handleTaskStatus and in isTaskSuccessful.
     */
    private static final TaskModel.Status SUCCESS_MODEL_STATE =  TaskModel.Status.SUCCEEDED;

    /**
     * Creates TaskMetadataModel for API request tasks targeting SDDC services.
     */
    public static TaskMetadataModel createTaskMetadata(UUID workflowId, String taskType,
                                                       String resourceId, String resourceType) {
        // The workflow id is both the parent task id and, as a string, the correlation id. A null
        // workflowId gives a null parent and a null correlation id rather than an exception. Every
        // task built here is marked as a system task created by "system".
        return TaskMetadataModel.builder()
                .parentTaskId(workflowId)
                .type(taskType)
                .createdBy("system")
                .systemTask(true)
                .resourceId(resourceId)
                .resourceType(resourceType)
                .correlationId(workflowId != null ? workflowId.toString() : null)
                .build();
    }

    /**
     * Executes a synchronous API request and returns the raw ApiResponse.
     */
    public static ApiResponse executeSyncApiRequestAndGetResponse(
            ComponentSpecTaskService componentSpecTaskService,
            UUID sddcLcmId,
            SddcServiceApiRequest apiRequest,
            String operationName,
            String resourceId,
            String resourceType,
            int pollingIntervalSeconds,
            int pollingTimeoutMinutes) {
        // Exceptions of type GenericServerException leave this block unchanged. Anything else is
        // logged and wrapped as VCF_LCM_SBS_CLIENT_API_REQUEST_FAILED, with the original as cause.
        try {
            log.info("Executing {} API request for SDDC LCM {}", operationName, sddcLcmId);

            // A new UUIDv7 on each call, so separate requests never share a parent task id or
            // correlation id.
            UUID workflowId = UuidUtils.generateUuidv7();
            TaskMetadataModel taskMetadata = createTaskMetadata(workflowId, TASK_TYPE_API_REQUEST, resourceId, resourceType);

            // The SDDC LCM id is sent as a string. A null sddcLcmId therefore fails here with a
            // NullPointerException, which the generic catch below wraps.
            TaskModel apiTask = componentSpecTaskService.createApiRequestForSddcService(
                    sddcLcmId.toString(),
                    apiRequest,
                    taskMetadata
            );

            // A null task means creation gave nothing to poll, so the method stops before
            // waitForTask is reached.
            if (apiTask == null) {
                log.error("Failed to create {} API request task", operationName);
                throw new SddcLcmClientException(VCF_LCM_SBS_CLIENT_CREATE_API_REQUEST_FAILED,
                        VCF_LCM_SBS_CLIENT_CREATE_API_REQUEST_FAILED_RESOLUTION,
                        buildArgsMap("operationName", operationName, "serviceName", Service.FLEET_BUILD.getName()), null);
            }

            UUID taskId = apiTask.getId();
            log.debug("Created {} API request task with ID: {}", operationName, taskId);

            // Wait for task completion with polling
            TaskModel completedTask = waitForTask(componentSpecTaskService, sddcLcmId, taskId, pollingIntervalSeconds, pollingTimeoutMinutes);

            // The HTTP result lives in the completed task's output. A successful task whose output
            // holds no response is reported as RESPONSE_MISSING together with the task id.
            ApiResponse apiResponse = TaskModelUtils.getApiResponse(completedTask);

            if (apiResponse == null) {
                log.error("API response not found in task output for {} (task ID: {})", operationName, taskId);
                throw new SddcLcmClientException(VCF_LCM_SBS_CLIENT_API_RESPONSE_MISSING,
                        VCF_LCM_SBS_CLIENT_API_RESPONSE_MISSING_RESOLUTION,
                        buildArgsMap("operationName", operationName, "taskId", taskId, "serviceName", Service.FLEET_BUILD.getName()), null);
            }

            // Validate HTTP status code (must be 2xx)
            int httpStatusCode = apiResponse.getHttpStatusCode();
            // Accepts only 200 through 299 inclusive. For example, 204 passes, while 199, 302 and
            // 404 all take the failure branch.
            if (httpStatusCode < 200 || httpStatusCode >= 300) {
                // Try to extract detailed error message from response body
                ErrorResponse errorResponse = extractErrorResponse(apiResponse, componentSpecTaskService);

                if (errorResponse != null && errorResponse.getMessage() != null) {
                    log.error("{} API request failed with HTTP status {} (task ID: {}). Error: {}",
                            operationName, httpStatusCode, taskId, errorResponse.getMessage());
                } else {
                    log.error("{} API request failed with HTTP status {} (task ID: {})",
                            operationName, httpStatusCode, taskId);
                }

                throw new SddcLcmClientException(VCF_LCM_SBS_CLIENT_API_RESPONSE_FAILED,
                        VCF_LCM_SBS_CLIENT_API_RESPONSE_FAILED_RESOLUTION,
                        buildArgsMap("operationName", operationName, "serviceName", Service.FLEET_BUILD.getName()), null);
            }

            return apiResponse;

        } catch (com.elberen.vcf.lcm.build.common.exception.GenericServerException e) {
            throw e;
        } catch (Exception e) {
            // Reached by runtime failures from the service calls or from a null argument. The SDDC
            // LCM id is added to the exception arguments here.
            log.error("Failed to execute {} API request for SDDC LCM {}", operationName, sddcLcmId, e);
            throw new SddcLcmClientException(VCF_LCM_SBS_CLIENT_API_REQUEST_FAILED,
                    VCF_LCM_SBS_CLIENT_API_REQUEST_FAILED_RESOLUTION,
                    buildArgsMap("operationName", operationName, "sddcLcmId", sddcLcmId, "serviceName", Service.FLEET_BUILD.getName()), e);
        }
    }

    /**
     * Executes a synchronous API request for a single object, deserializes the response body to the specified type T,
     * and masks sensitive data in trace-level logs (passwords, secrets, etc.).
     *
     * This method:
     * - Delegates API request execution to executeSyncApiRequestAndGetResponse (handles status validation)
     * - Deserializes the response body to the specified type
     * - Masks sensitive data in trace logs using PasswordMasker
     * - Returns null for HTTP 204 status codes
     * - Throws SddcLcmClientException for non-204 responses with missing body
     */
    public static <T> T executeSyncApiRequest(
            ComponentSpecTaskService componentSpecTaskService,
            UUID sddcLcmId,
            SddcServiceApiRequest apiRequest,
            Class<T> responseType,
            String operationName,
            String resourceId,
            String resourceType,
            int pollingIntervalSeconds,
            int pollingTimeoutMinutes) {
        // A GenericServerException from the shared request path or from the body check passes
        // through. Any other exception, such as a deserialization failure, becomes a
        // GenericServerException for FLEET_BUILD.
        try {
            ApiResponse apiResponse = executeSyncApiRequestAndGetResponse(
                    componentSpecTaskService, sddcLcmId, apiRequest, operationName,
                    resourceId, resourceType, pollingIntervalSeconds, pollingTimeoutMinutes);

            // Read again here because a missing body is allowed only for 204. The shared path has
            // already guaranteed the value is in the 2xx range.
            int httpStatusCode = apiResponse.getHttpStatusCode();

            // Check if response body is missing
            if (apiResponse.getResponseBody() == null || apiResponse.getResponseBody().isNull()) {
                // For example, 204 with no body returns null, while 200 or 201 with no body throws
                // MISSING_BODY. A null return therefore always means "no content".
                if (httpStatusCode == 204) {
                    // HTTP 204 No Content is a valid success response with no body - return null
                    log.debug("API request returned 204 No Content, returning null");
                    return null;
                } else {
                    throw new SddcLcmClientException(VCF_LCM_SBS_CLIENT_API_RESPONSE_MISSING_BODY,
                            VCF_LCM_SBS_CLIENT_API_RESPONSE_MISSING_BODY_RESOLUTION,
                            buildArgsMap("operationName", operationName, "serviceName", Service.FLEET_BUILD.getName()), null);
                }
            }

            // Deserialization
            T response = componentSpecTaskService.deserializeApiResponse(apiResponse.getResponseBody(), responseType);

            // Log masked response body at trace level
            if (log.isTraceEnabled()) {
                // The masked copy is built only when trace logging is on, so the masking work is
                // skipped otherwise. The line runs after deserialization, so a body that fails to
                // deserialize is never trace-logged.
                log.trace("Response body {}", PasswordMasker.maskJsonSensitiveData(apiResponse.getResponseBody()));
            }

            log.info("Successfully executed {} API request for SDDC LCM {}", operationName, sddcLcmId);
            return response;

        } catch (GenericServerException e) {
            // Re-throw GenericServerException as is
            throw e;
        } catch (Exception e) {
            // The log text says "deserialize" for every non-GenericServerException caught here,
            // whatever its real cause.
            log.error("Failed to deserialize {} API response for SDDC LCM {}: {}", operationName, sddcLcmId, e.getMessage(), e);
            throw new com.elberen.vcf.lcm.build.common.exception.GenericServerException(Service.FLEET_BUILD, e);
        }
    }

    /**
     * Executes a synchronous API request expecting a list response,
     * and returns the deserialized list of elements.
     *
     * This method:
     * - Delegates API request execution to executeSyncApiRequestAndGetResponse (handles status validation)
     * - Deserializes the response body to a list of the specified element type
     * - Returns empty list if response body is null
     */
    public static <T> List<T> executeSyncApiRequestForList(
            ComponentSpecTaskService componentSpecTaskService,
            UUID sddcLcmId,
            SddcServiceApiRequest apiRequest,
            Class<T> elementType,
            String operationName,
            String resourceId,
            String resourceType,
            int pollingIntervalSeconds,
            int pollingTimeoutMinutes) {
        // Errors are handled as in executeSyncApiRequest: GenericServerException passes through
        // and anything else is wrapped for FLEET_BUILD.
        try {
            ApiResponse apiResponse = executeSyncApiRequestAndGetResponse(
                    componentSpecTaskService, sddcLcmId, apiRequest, operationName,
                    resourceId, resourceType, pollingIntervalSeconds, pollingTimeoutMinutes);

            // Unlike the single-object variant, a missing body yields an empty list whatever the
            // 2xx code. A 200 with no body gives [] here, but an exception in
            // executeSyncApiRequest.
            if (apiResponse.getResponseBody() == null || apiResponse.getResponseBody().isNull()) {
                log.debug("API response body is null, returning empty list");
                // A new mutable ArrayList on each call, so a caller may add to it.
                return new ArrayList<>();
            }

            List<T> response = componentSpecTaskService.deserializeApiResponseToList(apiResponse.getResponseBody(), elementType);

            log.info("Successfully executed {} API request for SDDC LCM {}", operationName, sddcLcmId);
            return response;

        } catch (GenericServerException e) {
            // Re-throw GenericServerException as is
            throw e;
        } catch (Exception e) {
            log.error("Failed to deserialize {} API response for SDDC LCM {}: {}", operationName, sddcLcmId, e.getMessage(), e);
            throw new com.elberen.vcf.lcm.build.common.exception.GenericServerException(Service.FLEET_BUILD, e);
        }
    }

    /**
     * Creates a task via Task Orchestrator.
     */
    public static TaskModel createTaskViaOrchestrator(
            ComponentSpecTaskService componentSpecTaskService,
            UUID sddcLcmId,
            SddcServiceTaskRequest sddcServiceTaskRequest,
            TaskMetadataModel taskMetadataModel,
            String operationName) {
        // Only creates the task and returns it without waiting. A caller that needs the outcome
        // passes task.getId() to waitForTask.
        try {
            log.info("Creating {} task for SDDC LCM {} using Task Orchestrator", operationName, sddcLcmId);

            TaskModel task = componentSpecTaskService.createSddcServiceTask(
                    sddcLcmId.toString(),
                    sddcServiceTaskRequest,
                    taskMetadataModel
            );

            if (task == null) {
                // This exception is thrown inside the try, so the catch below wraps it again. The
                // final message reads "Failed to create X task: Failed to create X task in Task
                // Orchestrator".
                throw new RuntimeException(String.format(
                        "Failed to create %s task in Task Orchestrator", operationName));
            }

            log.info("Successfully created {} task {} for SDDC LCM {}", operationName, task.getId(), sddcLcmId);
            return task;
        } catch (Exception e) {
            // Every exception from the service, including GenericServerException, ends up as a
            // plain RuntimeException whose message carries the cause's message.
            log.error("Failed to create {} task for SDDC LCM {}: {}", operationName, sddcLcmId, e.getMessage(), e);
            throw new RuntimeException(String.format("Failed to create %s task: %s", operationName, e.getMessage()), e);
        }
    }

    /**
     * Waits for a task to complete (either successfully or with failure).
     */
    public static TaskModel waitForTask(
            ComponentSpecTaskService componentSpecTaskService,
            UUID sddcLcmId,
            UUID taskId,
            int pollingIntervalSeconds,
            int pollingTimeoutMinutes) {
        // Wall-clock start time, used only to report how long the wait took.
        long startTime = System.currentTimeMillis();
        log.info("Waiting for SDDC LCM task {} to complete (timeout: {}min, interval: {}s)", 
                taskId, pollingTimeoutMinutes, pollingIntervalSeconds);

        // Returns a task in a terminal state. Timeouts and polling errors surface from here as
        // SddcLcmClientException and skip the duration logging below.
        TaskModel completedTask = pollTaskUntilCompletion(componentSpecTaskService, sddcLcmId, taskId, pollingIntervalSeconds, pollingTimeoutMinutes);

        long durationMillis = System.currentTimeMillis() - startTime;
        String durationFormatted = formatDuration(durationMillis);

        // isTaskSuccessful accepts only SUCCEEDED, so a FAILED or CANCELED task reaches the error
        // path below.
        if (isTaskSuccessful(completedTask)) {
            log.info("SDDC LCM task {} completed successfully (waited {} - {}ms)", 
                    taskId, durationFormatted, durationMillis);
            return completedTask;
        }

        log.error("SDDC LCM task {} failed with status: {} (waited {} - {}ms)",
                taskId, completedTask.getStatus(), durationFormatted, durationMillis);
        // Carries the SDDC LCM id and task id with an empty list; no error details are read from
        // the failed task.
        throw new SddcLcmTaskException(sddcLcmId, taskId, Collections.emptyList());
    }

    /**
     * Polls task status until completion or timeout using RetriableCallable.
     */
    private static TaskModel pollTaskUntilCompletion(
            ComponentSpecTaskService componentSpecTaskService,
            UUID sddcLcmId,
            UUID taskId,
            int pollingIntervalSeconds,
            int pollingTimeoutMinutes) {
        try {
            // The number of attempts is the timeout in seconds divided by the interval, using
            // integer division. For 30 minutes at 10 s that is 1800 / 10 = 180; for 1 minute at 45
            // s it is 60 / 45 = 1. The 60L keeps the multiplication in long. An interval of 0
            // throws ArithmeticException, which the catch turns into a polling error.
            long maxRetries = (pollingTimeoutMinutes * 60L) / pollingIntervalSeconds;
            
            log.debug("Starting task polling for {} (max retries: {}, interval: {}s) in SDDC LCM {}",
                    taskId, maxRetries, pollingIntervalSeconds, sddcLcmId);
            
            // The lambda performs a single poll. Completion is signalled by returning a task and
            // "not finished yet" by throwing, which is how RetriableCallable is told to try again
            // after the interval.
            TaskModel result = new RetriableCallable<>(
                    () -> pollTaskOnce(componentSpecTaskService, taskId),
                    String.format("[trace] Waiting for SDDC LCM task with ID: %s", taskId),
                    TimeUnit.SECONDS,
                    pollingIntervalSeconds,
                    maxRetries)
                    .call();
            
            log.debug("Task polling completed for {}", taskId);
            return result;
        } catch (Exception e) {
            log.error("Could not complete SDDC LCM task with ID: {}", taskId, e);
            throw new SddcLcmClientException(VCF_LCM_SBS_CLIENT_TASK_POLLING,
                    VCF_LCM_SBS_CLIENT_TASK_POLLING_RESOLUTION,
                    buildArgsMap("sddcLcmId", sddcLcmId, "taskId", taskId, "serviceName", Service.FLEET_BUILD.getName()), e);
        }
    }
    
    /**
     * Single poll attempt - designed for RetriableCallable.
     * Returns TaskModel when task completes (success or failure), throws exception to trigger retry if still in progress.
     */
    private static TaskModel pollTaskOnce(ComponentSpecTaskService componentSpecTaskService, UUID taskId) {
        // Steps run in a fixed order: fetch the task, require a non-null status, then map the
        // status to return or throw. Each step's exception escapes to RetriableCallable.
        log.trace("Polling SDDC LCM task with ID: {}", taskId);
        
        // A fetch failure is thrown as a RuntimeException, the same kind as the one for an
        // in-progress status. The poll loop gets no separate signal for the two cases.
        TaskModel task = fetchTask(componentSpecTaskService, taskId);
        TaskModel.Status status = validateAndGetTaskStatus(task, taskId);
        
        log.trace("SDDC LCM Task ID: {}, Status: {}", taskId, status);

        return handleTaskStatus(task, status, taskId);
    }
    
    /**
     * Fetches a task from Task Orchestrator.
     *
     * @param componentSpecTaskService The Task Orchestrator service
     * @param taskId The task ID
     * @return TaskModel from Task Orchestrator
     */
    private static TaskModel fetchTask(ComponentSpecTaskService componentSpecTaskService, UUID taskId) {
        try {
            return componentSpecTaskService.getTask(taskId, true);
        } catch (Exception e) {
            log.error("Exception while getting SDDC LCM task with ID: {}", taskId, e);
            // The task id is kept in the message and the original exception as the cause.
            throw new RuntimeException("Failed to fetch task " + taskId, e);
        }
    }

    private static TaskModel.Status validateAndGetTaskStatus(TaskModel task, UUID taskId) {
        // The fetched task is used without a null check, so a null task fails here with a
        // NullPointerException.
        TaskModel.Status status = task.getStatus();
        
        // A missing status is treated as an error for this attempt rather than as in progress or
        // finished.
        if (status == null) {
            throw new RuntimeException(String.format("Task %s has null status", taskId));
        }
        
        return status;
    }

    /**
     * Failure states are checked first, then in-progress states, then success. Any status in none
     * of these sets, such as a value added to the enum later, throws with the status and task id
     * in the message.
     */
    private static TaskModel handleTaskStatus(TaskModel task, TaskModel.Status status, UUID taskId) {
        if (TERMINAL_FAILURE_MODEL_STATES.contains(status)) {
            log.error("SDDC LCM task {} failed with status: {}", taskId, status);
            // Returned rather than thrown, so polling stops at once and waitForTask reports the
            // failure with SddcLcmTaskException.
            return task;
        }

        if (IN_PROGRESS_MODEL_STATES.contains(status)) {
            // Throwing here is the only way an in-progress task makes the poll loop try again.
            throw new RuntimeException("Task is pending or in progress");
        }
        
        if (SUCCESS_MODEL_STATE.equals(status)) {
            return task;
        }

        throw new RuntimeException(String.format("Unrecognized task status '%s' for task %s", status, taskId));
    }

    /**
     * Extracts ErrorResponse from API response body.
     * Handles deserialization exceptions and returns null if deserialization fails.
     *
     * @param apiResponse The API response containing the error
     * @param componentSpecTaskService Service for deserializing API responses
     * @return ErrorResponse if successfully deserialized, null otherwise
     */
    private static ErrorResponse extractErrorResponse(ApiResponse apiResponse,
                                                     ComponentSpecTaskService componentSpecTaskService) {
        // With no body there is nothing to parse, and the caller then falls back to logging
        // without an error message.
        if (apiResponse == null || apiResponse.getResponseBody() == null) {
            return null;
        }

        try {
            // Reads the body as ErrorResponse with the same service deserializer used for success
            // bodies.
            return componentSpecTaskService.deserializeApiResponse(
                    apiResponse.getResponseBody(),
                    ErrorResponse.class
            );
        } catch (Exception e) {
            // Logged only at debug level and swallowed, because the error body only enriches a log
            // line. The HTTP failure is still thrown by the caller.
            log.debug("Failed to deserialize ErrorResponse from API response: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Checks if the task was completed successfully.
     */
    public static boolean isTaskSuccessful(TaskModel task) {
        // A null task gives a null status, and calling equals on the constant makes both cases
        // return false instead of throwing.
        final TaskModel.Status status = task != null ? task.getStatus() : null;

        return SUCCESS_MODEL_STATE.equals(status);
    }
    
    /**
     * Formats a duration in milliseconds to a human-readable string (e.g., "5 minutes 30 seconds").
     */
    private static String formatDuration(long durationMillis) {
        // Uses commons-lang word formatting with leading zero units dropped and trailing ones
        // kept. For example, 330000 ms gives "5 minutes 30 seconds" and 90000 ms gives "1 minute
        // 30 seconds".
        return DurationFormatUtils.formatDurationWords(
                durationMillis, true, false);
    }
}
