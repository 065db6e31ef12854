/*
 * Submits a component install request to an SDDC LCM instance, then polls the remote task it
 * creates until the task ends or a retry budget runs out. start validates the input and converts
 * the component specs together with the legacy metadata through SddcLcmInstallSpecAssembler. It
 * creates the remote task and records that task's ID under the step ID, both in the task variables
 * and in the intermediate state. The async step framework then calls check every
 * callbackAfterSeconds. Each call raises the attempt counter and hands status evaluation to
 * TaskOrchestratorHelper. complete only logs the outcome.
 */
package com.elberen.vcf.lcm.fleet.build.action.install;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.ops.model.LegacyComponentMetadata;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskOrchestratorHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Action to install/create components in System Fleet LCM via SDDC LCM API.
 * Uses async polling pattern with maxRetries based on callback interval.
 */
@Slf4j
@Component
public class InstallSddcLcmComponentsAction extends AbstractAsyncStep<InstallSddcLcmComponentsAction.Input,
        InstallSddcLcmComponentsAction.IntermediateOutput, Void> {

    public static final String TASK_NAME = "INSTALL_SDDC_LCM_COMPONENTS_TASK";

    private final SddcLcmClientService sddcLcmClientService;
    private final TaskOrchestratorHelper taskOrchestratorHelper;
    private final int taskPollingIntervalSeconds;
    /**
     * Number of check calls allowed before the install is treated as timed out; it is derived once
     * in the constructor.
     */
    private final long maxRetries;

    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    public static class Input extends BaseStepInput {

        /** System Fleet LCM context ID */
        UUID sddcLcmId;
        ComponentSpecs componentSpecs;
        /** Legacy metadata used for transformation */
        List<LegacyComponentMetadata> legacyComponentsMetadata;
    }

    /**
     * Intermediate state: Stores sub-task IDs per step
     */
    @Data
    @Builder
    public static class IntermediateOutput {
        /** Map stepId to list of sub-task IDs created by this action */
        Map<String, List<UUID>> stepIdToSubTaskIds;
        UUID sddcLcmId;
        int currentAttempt;
    }

    public InstallSddcLcmComponentsAction(
            SddcLcmClientService sddcLcmClientService,
            @Lazy TaskOrchestratorHelper taskOrchestratorHelper,
            @Value("${sddc.install.task.polling.interval.seconds:30}") int taskPollingIntervalSeconds,
            @Value("${sddc.install.task.polling.timeout.minutes:360}") int taskPollingTimeoutMinutes) {
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
        this.taskOrchestratorHelper = taskOrchestratorHelper;
        this.taskPollingIntervalSeconds = taskPollingIntervalSeconds;
        // The inherited callback delay is set to the polling interval, so the framework waits this
        // many seconds between check calls.
        this.callbackAfterSeconds = taskPollingIntervalSeconds;
        // Multiplying by 60L keeps the arithmetic in long, so large minute values cannot overflow
        // int. With the defaults, 360 * 60 / 30 gives 720 attempts. Integer division truncates,
        // and a zero interval throws ArithmeticException.
        this.maxRetries = (taskPollingTimeoutMinutes * 60L) / taskPollingIntervalSeconds;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    protected Class<IntermediateOutput> intermediateOutputType() {
        return IntermediateOutput.class;
    }

    @Override
    protected IntermediateOutput start(Input input) throws Exception {
        // Must run before the log line below, which dereferences componentSpecs and its list.
        preValidate(input);
        log.info("Starting installation of {} components in SDDC LCM {}", input.componentSpecs.getComponentSpecs().size(), input.getSddcLcmId());
        log.info("Enriching component specs with metadata for {} components", CollectionUtils.size(input.getLegacyComponentsMetadata()));
        TaskModel installTask = sddcLcmClientService.createComponents(input.sddcLcmId,
                SddcLcmInstallSpecAssembler.toSddcComponentSpecs(input.componentSpecs.getComponentSpecs(), input.getLegacyComponentsMetadata()),
                input.getCorrelationId());

        UUID taskId = installTask.getId();
        // Map.of builds an immutable map and throws NullPointerException if the step ID is null.
        // check later looks the task up again by this same step ID.
        Map<String, List<UUID>> stepIdToSubTaskIds = Map.of(input.getStepId(), List.of(taskId));
        // Publishes the step-to-sub-task mapping under the correlation ID as the variable
        // "subTaskIds".
        setTaskVariables(input.getCorrelationId(), Collections.singletonMap("subTaskIds", stepIdToSubTaskIds));
        log.info("System Fleet LCM installation task started with ID: {} (polling every {}s, max retries: {})", taskId, callbackAfterSeconds, maxRetries);
        return IntermediateOutput.builder()
                .stepIdToSubTaskIds(stepIdToSubTaskIds)
                .sddcLcmId(input.getSddcLcmId())
                .currentAttempt(0)
                .build();
    }

    @Override
    protected CheckStatus check(Input input, IntermediateOutput intermediate) {
        // Only the first ID recorded for this step is polled. A null map, a missing step key and
        // an empty list all end in IllegalStateException.
        UUID taskId = Optional.ofNullable(intermediate.getStepIdToSubTaskIds())
                .map(ids -> ids.get(input.getStepId()))
                .filter(CollectionUtils::isNotEmpty)
                .map(List::getFirst)
                .orElseThrow(() -> new IllegalStateException("No sub task IDs found"));
        // The incremented count is written back into the intermediate object, which is how
        // attempts accumulate from one check call to the next.
        int currentAttempt = intermediate.getCurrentAttempt() + 1;
        intermediate.setCurrentAttempt(currentAttempt);
        log.debug("Checking SDDC LCM installation task: {} (attempt {}/{})", taskId, currentAttempt, maxRetries);
        // Check timeout using retry count
        if (currentAttempt > maxRetries) {
            // The first call past the budget fails. With the default budget of 720, attempt 721
            // throws, which is roughly 360 minutes of polling at 30 seconds.
            log.error("SDDC LCM installation task {} exceeded timeout (max retries: {}, interval: {})",
                    taskId, maxRetries, taskPollingIntervalSeconds);
            throw new GenericServerException(LocalizableMessageKey.VCF_LCM_SDDC_LCM_INSTALL_TASK_TIMEOUT, taskId);
        }
        // The remote lookup uses the SDDC LCM ID saved in the intermediate state rather than the
        // one in the input.
        return taskOrchestratorHelper.checkAllRemoteTasks(Collections.singletonList(taskId),
                id -> this.sddcLcmClientService.getTask(intermediate.getSddcLcmId(), id));
    }

    @Override
    protected Void complete(Input input, IntermediateOutput intermediate) throws Exception {
        log.info("SDDC LCM installation completed: task={}, attempts: {}",
                intermediate.getStepIdToSubTaskIds(), intermediate.getCurrentAttempt());
        // The step produces no result value; the remote task IDs stay in the intermediate state
        // and the task variables.
        return null;
    }

    public String name() {
        return TASK_NAME;
    }

    /**
     * Rejects a null SDDC LCM ID, null component specs, or a null spec list before any remote call
     * is made; the legacy metadata may be null.
     */
    private void preValidate(Input input) {
        PluginUtils.checkNullParam(input.sddcLcmId, "SDDC LCM id");
        PluginUtils.checkNullParam(input.componentSpecs, "SDDC Component specs");
        PluginUtils.checkNullParam(input.componentSpecs.getComponentSpecs(), "SDDC Component specs");
    }
}
