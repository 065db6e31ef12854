package com.elberen.vcf.lcm.task.orchestrator.sdk.step.impl;

import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpClientProvider;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequest;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequestClient;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.HttpPollingStepInput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.HttpPollingStepIntermediateOutput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.HttpPollingStepOutput;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * An enhanced async task to invoke a RESTful URL to initiate a task and poll the task status
 * until it is complete or given timeout.
 * <p>
 * The task can be configured with below properties :
 * <ul>
 * <li> taskDisplayName : Task name used in logs
 * <li> startRequest : {@link HttpRequest} object to initiate the task
 * <li> pollRequest : {@link HttpRequest} to poll the task status until task is complete or timeout
 * <li> auth : auth credentials added to the start and poll requests.
 * <li> timeoutSeconds : Timeout in seconds
 * <li> taskIdJsonPath : Json path for obtaining task_id from initiate call
 * <li> taskStatusJsonPath : Json path for obtaining status from poll call
 * <li> successStatuses : List of success statuses
 * <li> failureStatuses : list of failure statuses
 * </ul>
 * 
 * @see HttpRequest
 */
@Slf4j
@Component(HttpPollingStep.STEP_NAME)
@ConditionalOnProperty(name = HttpPollingStep.STEP_ENABLE_FLAG, havingValue = "true")
public class HttpPollingStep extends
        AbstractAsyncStep<HttpPollingStepInput, HttpPollingStepIntermediateOutput, HttpPollingStepOutput> {

    public static final String STEP_NAME = "HTTP_POLLING";

    public static final String STEP_ENABLE_FLAG = "task-orchestrator-sdk.steps." + STEP_NAME + ".enabled";

    public static final String TASK_ID_PLACEHOLDER_KEY = "taskId";

    private final HttpClientProvider httpClientProvider;

    public HttpPollingStep(HttpClientProvider httpClientProvider) {
        super(STEP_NAME);
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    protected Class<HttpPollingStepInput> inputType() {
        return HttpPollingStepInput.class;
    }

    @Override
    protected Class<HttpPollingStepIntermediateOutput> intermediateOutputType() {
        return HttpPollingStepIntermediateOutput.class;
    }

    @Override
    protected HttpPollingStepIntermediateOutput start(HttpPollingStepInput input) {
        // Capture start timestamp - used to verify overall timeout
        long startTime = System.currentTimeMillis();
        if (input.getStartRequest() == null) {
            // This is considered as a valid scenario, where the poll can be done without
            // start
            log.info("Start request is null, skipping start request and continuing for polling");
            // A start time is still recorded so that check() enforces the timeout even when no
            // start call is made.
            return new HttpPollingStepIntermediateOutput(startTime, null, null, null, null, false);
        }

        try {
            HttpRequest startTaskRequest = replacePlaceholders(input.getStartRequest(), HttpRequest.class,
                    Collections.emptyMap());
            // Add auth to startTask Request
            if (input.getAuth() != null) {
                startTaskRequest.setAuth(input.getAuth());
            }

            HttpRequestClient client = httpClientProvider.createHttpRequestClient(startTaskRequest);

            HttpRequest.Response startTaskResponse = client.executeAndHandleError();
            JsonNode taskResponse = startTaskResponse.getBody();

            // A 204 reply means there is nothing to poll; the output carries a completed status,
            // so check() reports completion without polling.
            if (startTaskResponse.getHttpStatusCode() == HttpStatus.NO_CONTENT) {
                log.info("This task is not required to be created. Marking it as complete.");
                return new HttpPollingStepIntermediateOutput(startTime, null, TaskStatus.COMPLETED.name(),
                        taskResponse, null, false);
            }

            // Parse for taskId from the init resposne
            String taskId = null;
            // Without a task id path the task id stays null, and polling then runs without the
            // taskId placeholder.
            if (StringUtils.hasLength(input.getTaskIdJsonPath())) {
                taskId = parseTaskId(taskResponse, input.getTaskIdJsonPath());
            }

            String taskDisplayName = input.getTaskDisplayName();

            log.info("Initiated {} task, ID : {}", taskDisplayName, taskId);

            return new HttpPollingStepIntermediateOutput(startTime, taskId, null, taskResponse, null, false);
        } catch (Exception e) {
            throw new StepExecutionException("Could not start http task due to exception", e);
        }

    }

    /**
     * Method to check the status of the task - whether it is still in-progress or already
     * complete(success / fail).
     */
    @Override
    protected AbstractAsyncStep.CheckStatus check(HttpPollingStepInput input,
            HttpPollingStepIntermediateOutput intermediateOutput) {

        String taskId = intermediateOutput.getTaskId();
        String taskDisplayName = input.getTaskDisplayName();
        boolean shouldIgnoreTaskError = input.isIgnoreTaskError();

        if (TaskStatus.COMPLETED.name().equals(intermediateOutput.getTaskStatus())) {
            return AbstractAsyncStep.CheckStatus.COMPLETED;
        }

        // A start time of 0 marks an output with no recorded start, so the timeout is not applied.
        if (intermediateOutput.getStartTime() != 0) {
            long elapsedTime = System.currentTimeMillis() - intermediateOutput.getStartTime();
            // Elapsed time is truncated to whole seconds, e.g. 2999 ms counts as 2 s, so the
            // timeout fires up to a second late.
            long elapsedTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(elapsedTime);

            // The timeout is checked before polling, so an expired task fails without another
            // remote call.
            if (elapsedTimeInSeconds >= input.getTimeoutSeconds()) {
                log.info("Task {} is timed out.", input.getTaskDisplayName());
                intermediateOutput.setTimedOut(true);
                return AbstractAsyncStep.CheckStatus.FAILED;
            }
        }

        try {
            // poll for task status with taskId substituted in request and query params
            HttpRequest pollRequest = input.getPollRequest();

            Map<String, Object> placeholders = new HashMap<>();
            // The taskId placeholder is filled only when a task id exists; otherwise the poll
            // request is sent as configured.
            if (StringUtils.hasLength(taskId)) {
                placeholders.put(TASK_ID_PLACEHOLDER_KEY, taskId);
                pollRequest = replacePlaceholders(pollRequest, HttpRequest.class, placeholders);
            } else {
                if (input.getStartRequest() != null) {
                    // we have taskId passed for initiate call but did not find the task id which
                    // is a failure
                    // scenario
                    log.warn("Task Id is null");
                }
                // the task id is not present which is a valid scenario
            }
            // Add auth
            if (input.getAuth() != null) {
                // When a task id is present, auth is set on the copy returned by
                // replacePlaceholders; otherwise it is set on the object from the input.
                pollRequest.setAuth(input.getAuth());
            }
            HttpRequestClient client = httpClientProvider.createHttpRequestClient(pollRequest);

            HttpRequest.Response pollRequestResponse = client.executeAndHandleError();

            JsonNode taskResponse = pollRequestResponse.getBody();
            // parse for status
            String taskStatus = parseTaskStatus(taskResponse, input.getTaskStatusJsonPath());
            intermediateOutput.setTaskStatus(taskStatus);
            intermediateOutput.setTaskOutput(taskResponse);

            // Failure statuses are tested before success statuses, so a status listed in both
            // counts as a failure.
            if (input.getFailureStatuses().contains(taskStatus)) {
                if (shouldIgnoreTaskError) {
                    String msg = String.format("Http task async step %s is failed.", taskId);
                    String errorMsg = String.format("Ignoring task failure because ignore_task_error flag is on, the error message is : " + msg);

                    log.info(errorMsg);

                    // With ignoreTaskError on, a failure status ends the step as completed instead
                    // of failed.
                    return AbstractAsyncStep.CheckStatus.COMPLETED;
                }
                if (taskId != null) {
                    log.error(String.format("%s task with id %s is failed, task response : %s", taskDisplayName, taskId,
                            taskResponse));
                } else {
                    log.error(String.format("The task %s is failed, task response : %s", taskDisplayName, taskResponse));
                }
                return AbstractAsyncStep.CheckStatus.FAILED;
            } else if (input.getSuccessStatuses().contains(taskStatus)) {
                return AbstractAsyncStep.CheckStatus.COMPLETED;
            } else {
                log.info("{} task is in-progress, current status : {}", taskDisplayName, taskStatus);
                return AbstractAsyncStep.CheckStatus.IN_PROGRESS;
            }
        } catch (Exception e) {
            log.error("Error while verifying task completion for task {}", taskId);
            throw new StepExecutionException(String.format("Call to obtain http task %s status failed", taskId), e);
        }
    }

    /**
     * Method to obtain and format the task output, on task completion.
     */
    @Override
    protected HttpPollingStepOutput complete(HttpPollingStepInput input,
            HttpPollingStepIntermediateOutput intermediateOutput) {
        try {
            String taskId = intermediateOutput.getTaskId();
            boolean shouldIgnoreTaskError = input.isIgnoreTaskError();
            JsonNode taskResponse = intermediateOutput.getTaskOutput();
            String errorMsg = null;

            // Only the literal status "FAILED" is rewritten here; other failure statuses keep
            // their value in the output.
            if (shouldIgnoreTaskError && intermediateOutput.getTaskStatus().equals(TaskStatus.FAILED.name())) {
                intermediateOutput.setTaskStatus(TaskStatus.COMPLETED.name());
                String msg = String.format("Http task async step %s is failed.", taskId);
                errorMsg = "Ignoring task failure because ignore_task_error flag is on, the error message is : " + msg;
            }

            log.info("{} task completed successfully.", input.getTaskDisplayName());

            // The error message is non-null only when a failure was ignored.
            return new HttpPollingStepOutput(intermediateOutput.getStartTime(), taskId, intermediateOutput.getTaskStatus(),
                    taskResponse, errorMsg, false);
        } catch (Exception e) {
            throw new StepExecutionException("Could not obtain http async task for output", e);
        }
    }

    /**
     * Parse taskId from the Init call response based on the configuration
     * 
     * @param initCallResponse Init call response from the remote host
     * @param taskIdJsonPath   Json path to obtain the value of taskId from the response
     * @return the task id found at the json path
     */
    private String parseTaskId(JsonNode initCallResponse, String taskIdJsonPath) {
        // The response is serialised back to a string so the JSON path is evaluated on the text.
        Optional<String> taskIdOpt = JsonUtils.readJsonPathAsString(initCallResponse.toString(), taskIdJsonPath);
        // An empty result means no value at the path, and the step fails instead of polling
        // without an id.
        if (taskIdOpt.isEmpty()) {
            throw new StepExecutionException(
                    String.format("Couldn't find task id from the init call response : %s, task id json path : %s",
                            initCallResponse, taskIdJsonPath));

        }
        return taskIdOpt.get();
    }

    /**
     * Parse current task status from the poll call response, based on the status json path
     * 
     * @param pollCallResponse   Poll call response from the remote host
     * @param taskStatusJsonPath json path to obtain the value of task status from the response
     * @return the task status found at the json path
     */
    private String parseTaskStatus(JsonNode pollCallResponse, String taskStatusJsonPath) {
        Optional<String> taskStatusOpt = JsonUtils.readJsonPathAsString(pollCallResponse.toString(), taskStatusJsonPath);
        // A poll response without a status at the path fails the check instead of being treated as
        // in progress.
        if (taskStatusOpt.isEmpty()) {
            throw new StepExecutionException(String.format(
                    "Couldn't find task status from the poll call response : %s, task status json path : %s",
                    pollCallResponse, taskStatusJsonPath));

        }
        return taskStatusOpt.get();

    }

    @Override
    public String name() {
        return STEP_NAME;
    }

    /**
     * These names are matched against the polled status string in complete().
     */
    public enum TaskStatus {
        FAILED, COMPLETED
    }

}
