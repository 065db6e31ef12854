/*
 * Builds localized task log entries for fleet upgrade steps through static methods that share no
 * state. Each method takes one message key constant, binds the caller's values as named arguments,
 * turns the resulting pack into a MessageDetail and wraps that in a TaskLogPayload with a fixed
 * level: INFO for starts, successes and progress, WARN for warnings and the metadata refresh case,
 * ERROR for failures. Callers hand the payload on themselves; nothing here logs or publishes it.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step.messages;

import com.elberen.vcf.common.i18n.LocalizableMessagePack;
import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;

import java.util.Map;

/**
 * Factory class for creating TaskLogPayload instances for FleetUpgrade steps.
 */
public class FleetUpgradeStepMessageFactory {

    /**
     * Private so the class is used only through its static methods.
     */
    private FleetUpgradeStepMessageFactory() {
        // Utility class - prevent instantiation
    }

    /**
     * Create a TaskLogPayload for precheck started
     */
    public static TaskLogPayload getPrecheckStartedLog(String componentType, String taskId) {
        // Map.of rejects null keys and values, so a null componentType or taskId throws
        // NullPointerException here before any message is built; the same holds for every
        // argument-taking method below.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_PRECHECK_STARTED
                .withArguments(Map.of("componentType", componentType, "taskId", taskId));
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.INFO, message);
    }

    /**
     * Create a TaskLogPayload for upgrade started
     */
    public static TaskLogPayload getUpgradeStartedLog(String componentType, String taskId) {
        // Uses the same two argument names as the precheck log; only the message key differs.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_UPGRADE_STARTED
                .withArguments(Map.of("componentType", componentType, "taskId", taskId));
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.INFO, message);
    }

    /**
     * Create a TaskLogPayload for validation started
     */
    public static TaskLogPayload getValidationStartedLog(int validatorCount) {
        // The int count is autoboxed to an Integer value in the argument map, so the message
        // receives a number, not a string.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_VALIDATION_STARTED
                .withArguments(Map.of("validatorCount", validatorCount));
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.INFO, message);
    }

    /**
     * Create a TaskLogPayload for validator failed with errors
     */
    public static TaskLogPayload getValidatorFailedWithErrorsLog(String validatorName, String errors) {
        // errors arrives as one preformatted string, not a list; joining individual errors is left
        // to the caller.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_VALIDATOR_FAILED_WITH_ERRORS
                .withArguments(Map.of("validatorName", validatorName, "errors", errors));
        MessageDetail message = pack.buildMessageDetail();
        // ERROR marks this single validator's failure; the aggregate result is reported separately
        // by getValidationFailedWithErrorsLog.
        return new TaskLogPayload(TaskMessageLevel.ERROR, message);
    }

    /**
     * Create a TaskLogPayload for validator completed with warnings
     */
    public static TaskLogPayload getValidatorCompletedWithWarningsLog(String validatorName, String warnings) {
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_VALIDATOR_COMPLETED_WITH_WARNINGS
                .withArguments(Map.of("validatorName", validatorName, "warnings", warnings));
        MessageDetail message = pack.buildMessageDetail();
        // WARN separates a validator that finished with warnings from one that failed, which uses
        // ERROR.
        return new TaskLogPayload(TaskMessageLevel.WARN, message);
    }

    /**
     * Create a TaskLogPayload for validator completed successfully
     */
    public static TaskLogPayload getValidatorCompletedSuccessfullyLog(String validatorName) {
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_VALIDATOR_COMPLETED_SUCCESSFULLY
                .withArguments(Map.of("validatorName", validatorName));
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.INFO, message);
    }

    /**
     * Create a TaskLogPayload for validator failed with exception
     */
    public static TaskLogPayload getValidatorFailedWithExceptionLog(String validatorName, String exception) {
        // exception is passed as text; the caller chooses what part of the exception, such as its
        // message, ends up in the log.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_VALIDATOR_FAILED_WITH_EXCEPTION
                .withArguments(Map.of("validatorName", validatorName, "exception", exception));
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.ERROR, message);
    }

    /**
     * Create a TaskLogPayload for validation failed with errors
     */
    public static TaskLogPayload getValidationFailedWithErrorsLog(String errors) {
        // Whole-run counterpart of the per-validator failure log, carrying only the combined
        // errors text without a validator name.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_VALIDATION_FAILED_WITH_ERRORS
                .withArguments(Map.of("errors", errors));
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.ERROR, message);
    }

    /**
     * Create a TaskLogPayload for validation completed with warnings
     */
    public static TaskLogPayload getValidationCompletedWithWarningsLog(String warnings) {
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_VALIDATION_COMPLETED_WITH_WARNINGS
                .withArguments(Map.of("warnings", warnings));
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.WARN, message);
    }

    /**
     * Create a TaskLogPayload for validation completed successfully
     */
    public static TaskLogPayload getValidationCompletedSuccessfullyLog() {
        // Binds no arguments at all, so this method cannot throw on null input.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_VALIDATION_COMPLETED_SUCCESSFULLY
                .withoutArguments();
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.INFO, message);
    }

    /**
     * Create a TaskLogPayload for prepared validator tasks
     */
    public static TaskLogPayload getPreparedValidatorTasksLog(int validatorCount) {
        // Takes the same validatorCount argument as the validation-started log, boxed the same
        // way.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_PREPARED_VALIDATOR_TASKS
                .withArguments(Map.of("validatorCount", validatorCount));
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.INFO, message);
    }

    /**
     * Create a TaskLogPayload for configure user input updated
     */
    public static TaskLogPayload getConfigureUserInputUpdatedLog(String componentId) {
        // Only the component id is bound; the updated input values themselves are not included in
        // the message.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_CONFIGURE_USER_INPUT_UPDATED
                .withArguments(Map.of("componentId", componentId));
        MessageDetail message = pack.buildMessageDetail();
        return new TaskLogPayload(TaskMessageLevel.INFO, message);
    }

    /**
     * Create a TaskLogPayload for metadata refresh failure
     */
    public static TaskLogPayload getRefreshMetadataErrorLog() {
        // Binds an empty argument map, which Map.of returns as an immutable map with no entries.
        LocalizableMessagePack pack = LocalizableMessageKey.VCF_LCM_REFRESH_METADATA_FAILURE
                .withArguments(Map.of());
        MessageDetail message = pack.buildMessageDetail();
        // Logged at WARN rather than ERROR, although the key names a failure.
        return new TaskLogPayload(TaskMessageLevel.WARN, message);
    }
}
