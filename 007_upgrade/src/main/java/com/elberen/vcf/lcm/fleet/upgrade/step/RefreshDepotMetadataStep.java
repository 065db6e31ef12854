/*
 * Runs the depot metadata refresh as an asynchronous orchestrator step whose state lives in an
 * intermediate output that is carried between polls. start() seeds that state,
 * getEvaluationOffset() decides whether the next poll fires at once or after the configured delay,
 * and check() runs the refresh and records the hot-patch PVC, PVC and URM results. check() returns
 * COMPLETED only when all three succeed. Every failure, including a validation error or an
 * incomplete refresh, passes through handleDepotMetadataFailure(), which keeps the step
 * IN_PROGRESS while retrying is allowed and otherwise fails it.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import com.elberen.vcf.common.depotmetadata.DepotMetadataSyncStatus;
import com.elberen.vcf.common.depotmetadata.DepotMetadataType;
import com.elberen.vcf.common.lcm.service.DepotMetadataService;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.RefreshDepotMetadataStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.RefreshDepotMetadataStepIntermediateOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.RefreshDepotMetadataStepOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.messages.FleetUpgradeStepMessageFactory;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;
import com.netflix.conductor.model.TaskModel;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component(RefreshDepotMetadataStep.NAME)
public class RefreshDepotMetadataStep extends AbstractAsyncStep<RefreshDepotMetadataStepInput, RefreshDepotMetadataStepIntermediateOutput, RefreshDepotMetadataStepOutput> {
    /**
     * Registered as the Spring bean name and passed to the superclass, so the step is looked up by
     * this exact string; name() returns the same value.
     */
    public static final String NAME = "REFRESH_DATA_METADATA_TASK";
    private final PayloadValidator payloadValidator;
    private final DepotMetadataService depotMetadataService;
    /**
     * Delay in seconds before later polls, set from fleet.depot.metadata.step.retry.seconds and
     * 300 when that property is absent.
     */
    private final long callbackAfterSeconds;

    public RefreshDepotMetadataStep(
                                       PayloadValidator payloadValidator,
                                       DepotMetadataService depotMetadataService,
                                       @Value("${fleet.depot.metadata.step.retry.seconds:300}") long callbackAfterSeconds) {
        super(NAME);
        this.payloadValidator = payloadValidator;
        this.depotMetadataService = depotMetadataService;
        this.callbackAfterSeconds = callbackAfterSeconds;
    }

    @Override
    protected Class<RefreshDepotMetadataStepInput> inputType() {
        return RefreshDepotMetadataStepInput.class;
    }

    @Override
    protected RefreshDepotMetadataStepIntermediateOutput start(RefreshDepotMetadataStepInput input) {
        log.info("Depot metadata refresh step started.");
        // Seeds the state that every later poll reads and changes in place; the empty set and the
        // zero BigInteger give check() starting points for its logged-message dedup and its
        // failure counter.
        RefreshDepotMetadataStepIntermediateOutput output = new RefreshDepotMetadataStepIntermediateOutput(
                true,
                null,
                false,
                false,
                false,
                new HashSet<>(),
                BigInteger.ZERO
        );

        return output;
    }

    /**
     * Retrying stays on if either PVC or URM metadata is missing: PVC present and URM absent gives
     * !true || !false = true. Only when both exist does a failure end the step. If the lookup
     * throws, the result is also true, so retrying is the default.
     */
    private boolean shouldRetryOnFailure() {
        try {
            boolean pvcExists = depotMetadataService.isDepotMetadataExists(DepotMetadataType.PVC);
            boolean urmExists = depotMetadataService.isDepotMetadataExists(DepotMetadataType.URM);

            boolean shouldRetry = !pvcExists || !urmExists;

            log.info("Depot metadata existence check: PVC exists={}, URM exists={}, shouldRetryOnFailure={}",
                    pvcExists, urmExists, shouldRetry);

            return shouldRetry;
        } catch (Exception e) {
            log.warn("Unable to determine depot metadata existence status due to exception. Defaulting to retry mode.", e);
            return true;
        }
    }

    @Override
    protected Class<RefreshDepotMetadataStepIntermediateOutput> intermediateOutputType() {
        return RefreshDepotMetadataStepIntermediateOutput.class;
    }

    @Override
    public Optional<Long> getEvaluationOffset(TaskModel taskModel, long maxOffset) {
        // Zero makes the orchestrator evaluate again at once; any other case waits
        // callbackAfterSeconds. maxOffset is not consulted.
        if (shouldCallbackImmediately(taskModel)) {
            log.info("Refresh depot metadata task started, callback immediately");
            return Optional.of(0L);
        }

        log.info("Refresh depot metadata task checked, callback after {} seconds", callbackAfterSeconds);
        return Optional.of(callbackAfterSeconds);
    }

    private boolean shouldCallbackImmediately(TaskModel taskModel) {
        // With no stored intermediate output there is no flag asking for an immediate callback, so
        // the normal delay applies.
        if (!taskModel.getOutputData().containsKey("intermediateOutput")) {
            return false;
        }

        RefreshDepotMetadataStepIntermediateOutput intermediateOutput =
                transformIntermediateOutput(taskModel.getOutputData().get("intermediateOutput"));

        // A null conversion result also gets the delayed callback. check() clears the flag on
        // every run and nothing here sets it back, so once check() has run, every later poll waits
        // the full delay.
        return intermediateOutput != null && intermediateOutput.isCallbackImmediately();
    }

    @Override
    protected CheckStatus check(RefreshDepotMetadataStepInput input, RefreshDepotMetadataStepIntermediateOutput refreshDepotMetadataStepIntermediateOutput) throws Exception {
        try {
            // Cleared before the validation and the refresh so later polls wait even if this
            // attempt throws.
            refreshDepotMetadataStepIntermediateOutput.setCallbackImmediately(false);
            // A validation failure throws into the catch below, so it is counted and goes through
            // the same retry decision as a failed refresh.
            payloadValidator.validate(input);
            log.debug("Input validation successful");

            log.info("Starting depot metadata refresh");
            DepotMetadataSyncStatus depotMetadataSyncStatus = depotMetadataService.refreshDepotMetadata();

            refreshDepotMetadataStepIntermediateOutput.setHotPatchPvcStatus(depotMetadataSyncStatus.isHotPatchPvcProcessedStatus());
            refreshDepotMetadataStepIntermediateOutput.setPvcStatus(depotMetadataSyncStatus.isPvcProcessedStatus());
            refreshDepotMetadataStepIntermediateOutput.setUrmStatus(depotMetadataSyncStatus.isUrmProcessedStatus());

            // All three must be true; for example HotPatchPVC=false, PVC=true, URM=true leaves
            // isSuccess false even though retrying is turned off below.
            boolean isSuccess = depotMetadataSyncStatus.isHotPatchPvcProcessedStatus()
                    && depotMetadataSyncStatus.isPvcProcessedStatus()
                    && depotMetadataSyncStatus.isUrmProcessedStatus();

            // Once both PVC and URM are success, disable retry on failure
            if (depotMetadataSyncStatus.isPvcProcessedStatus() && depotMetadataSyncStatus.isUrmProcessedStatus()) {
                // The flag is only ever set to false here, so after one run with both PVC and URM
                // processed, any later failure ends the step instead of retrying. In the example
                // above, the exception thrown next therefore yields FAILED.
                refreshDepotMetadataStepIntermediateOutput.setShouldRetryOnFailure(false);
                log.info("Depot metadata refresh completed: HotPatchPVC={}, PVC={}, URM={}. Retry on failure disabled.",
                        depotMetadataSyncStatus.isHotPatchPvcProcessedStatus(),
                        depotMetadataSyncStatus.isPvcProcessedStatus(),
                        depotMetadataSyncStatus.isUrmProcessedStatus());
            } else {
                log.warn("Depot metadata processing incomplete: HotPatchPVC={}, PVC={}, URM={}. Retry on failure enabled.",
                        depotMetadataSyncStatus.isHotPatchPvcProcessedStatus(),
                        depotMetadataSyncStatus.isPvcProcessedStatus(),
                        depotMetadataSyncStatus.isUrmProcessedStatus());
            }

            if (!isSuccess) {
                // Thrown inside the try, so this method's own catch handles it rather than the
                // caller.
                throw new StepExecutionException("At least one of the depot metadata is not processed. Depot metadata status: " + depotMetadataSyncStatus);
            }

            log.info("Depot metadata refresh step completed successfully");
            return CheckStatus.COMPLETED;
        } catch (Exception e) {
            // Counts each failed check() run; the count is logged and stored but does not limit
            // retries in this code.
            refreshDepotMetadataStepIntermediateOutput.setRetryCount(refreshDepotMetadataStepIntermediateOutput.getRetryCount().add(BigInteger.ONE));
            BigInteger retryCount = refreshDepotMetadataStepIntermediateOutput.getRetryCount();
            log.error("Exception occurred during depot metadata check: {}. Retry count: {}", e.getMessage(), retryCount);

            // Add the refresh error message to the step output only once
            TaskLogPayload logPayload = FleetUpgradeStepMessageFactory.getRefreshMetadataErrorLog();
            String messageId = logPayload.message().getMessageId();
            // Guards against a null set so that the contains and add calls below cannot fail on
            // state that lacks one.
            if (refreshDepotMetadataStepIntermediateOutput.getLoggedMessageIds() == null) {
                refreshDepotMetadataStepIntermediateOutput.setLoggedMessageIds(new HashSet<>());
            }
            // The message ID is the dedup key: the first failure adds the step message and records
            // the ID, and later failures across polls only log.
            if (!refreshDepotMetadataStepIntermediateOutput.getLoggedMessageIds().contains(messageId)) {
                addStepMessage(input.getStepId(), logPayload);
                refreshDepotMetadataStepIntermediateOutput.getLoggedMessageIds().add(messageId);
            }

            // Its IN_PROGRESS or FAILED result becomes this check's status, and it may also throw.
            return handleDepotMetadataFailure(e, refreshDepotMetadataStepIntermediateOutput);
        }
    }

    /**
     * Handles depot metadata processing failures based on the retry-on-failure flag.
     * When retrying is enabled, failures keep the step in progress; otherwise they cause step failure.
     *
     * @param exception The exception that occurred during processing
     * @param intermediateOutput The step's intermediate output containing configuration
     * @return IN_PROGRESS if retrying, FAILED if should fail, or throws exception
     */
    private CheckStatus handleDepotMetadataFailure(Exception exception, RefreshDepotMetadataStepIntermediateOutput intermediateOutput) {

        if (intermediateOutput.getShouldRetryOnFailure() == null) {
            // Computed only by the first failure that finds the flag unset, then stored, so later
            // failures reuse that decision without querying the service again.
            boolean shouldRetry = shouldRetryOnFailure();
            intermediateOutput.setShouldRetryOnFailure(shouldRetry);
            log.info("Retry on failure behavior determined: {}", shouldRetry);
        }

        // When retrying is enabled, keep the step in progress to retry later
        if (Boolean.TRUE.equals(intermediateOutput.getShouldRetryOnFailure())) {
            // IN_PROGRESS hands control back to the orchestrator, which polls check() again after
            // the delay from getEvaluationOffset().
            log.warn("Depot metadata failure during setup/recovery phase, will retry in next attempt. Error: {}",
                    exception.getMessage(), exception);
            return CheckStatus.IN_PROGRESS;
        }

        log.error("Failed to process depot metadata during normal refresh. Failing the step. Error: {}",
                exception.getMessage());

        // If PVC, HotPatchPVC and URM statuses are all set, fail the step; otherwise throw the exception
        if (intermediateOutput.getPvcStatus() != null
                && intermediateOutput.getHotPatchPvcStatus() != null
                && intermediateOutput.getUrmStatus() != null) {
            // FAILED is returned only when all three statuses were recorded; if any is null, the
            // failure is rethrown below, wrapped in a StepExecutionException.
            return CheckStatus.FAILED;
        }

        throw new StepExecutionException("Failed to process depot metadata.", exception);
    }

    @Override
    protected RefreshDepotMetadataStepOutput complete(RefreshDepotMetadataStepInput input, RefreshDepotMetadataStepIntermediateOutput refreshDepotMetadataStepIntermediateOutput) throws Exception {
        log.info("Depot metadata refresh step completing. Final status: shouldRetryOnFailure={}, hotPatchPvc={}, pvc={}, urm={}",
                refreshDepotMetadataStepIntermediateOutput.getShouldRetryOnFailure(),
                refreshDepotMetadataStepIntermediateOutput.getHotPatchPvcStatus(),
                refreshDepotMetadataStepIntermediateOutput.getPvcStatus(),
                refreshDepotMetadataStepIntermediateOutput.getUrmStatus());

        // Wraps the accumulated intermediate output as the step result without further checks.
        return new RefreshDepotMetadataStepOutput(refreshDepotMetadataStepIntermediateOutput);
    }

    @Override
    public String name() {
        return NAME;
    }
}
