/*
 * Runs every semantic validator for upgrade plan creation, one after another in the calling
 * thread, against a request built from the input's plan spec. It merges their error and warning
 * codes into sets and fails the step if any errors were found. A step message is posted at each
 * stage: the start, the prepared task definitions, each validator's outcome, and the final
 * verdict. The output also carries a map of fork-join task definitions with one entry per
 * validator, built before the validators run, alongside the warnings found.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.api.v1.model.CreateUpgradePlanRequest;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanValidationStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanValidationStepOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.messages.FleetUpgradeStepMessageFactory;
import com.elberen.vcf.lcm.fleet.upgrade.step.validation.UpgradePlanValidatorFactory;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component("FLEET_UPGRADE_PLAN_VALIDATION")
public class FleetUpgradePlanValidationStep extends AbstractSyncStep<FleetUpgradePlanValidationStepInput, FleetUpgradePlanValidationStepOutput> {

    private final PayloadValidator payloadValidator;
    private final UpgradePlanValidatorFactory upgradePlanValidatorFactory;

    public FleetUpgradePlanValidationStep(PayloadValidator payloadValidator,
                                         UpgradePlanValidatorFactory upgradePlanValidatorFactory) {
        super("FLEET_UPGRADE_PLAN_VALIDATION");
        this.payloadValidator = payloadValidator;
        this.upgradePlanValidatorFactory = upgradePlanValidatorFactory;
    }

    @Override
    public String name() {
        return "FLEET_UPGRADE_PLAN_VALIDATION";
    }

    @Override
    protected Class<FleetUpgradePlanValidationStepInput> inputType() {
        return FleetUpgradePlanValidationStepInput.class;
    }

    @Override
    protected FleetUpgradePlanValidationStepOutput execute(FleetUpgradePlanValidationStepInput input) throws Exception {
        log.debug("Starting fleet upgrade plan validation using conductor fork-join pattern with input: {}", input);
        payloadValidator.validate(input);

        List<SemanticValidatorForUpgradePlanCreation> validators = upgradePlanValidatorFactory.getSemanticValidators();

        // Only the validators' names are logged here, as a list in the order the factory returned
        // them.
        log.debug("Executing upgrade plan validators in conductor fork-join pattern: {}", validators.stream().map(validator->validator.getName().name()).collect(Collectors.toList()));

        TaskLogPayload validationStartedLog = FleetUpgradeStepMessageFactory.getValidationStartedLog(validators.size());
        addStepMessage(input.getStepId(), validationStartedLog);

        // The request is built once and shared by every validator call and by every task input
        // prepared below.
        ValidationInputUpgradePlanCreation inputUpgradePlanCreation =ValidationInputUpgradePlanCreation.builder()
                .createUpgradePlanRequest(CreateUpgradePlanRequest.builder().spec(input.getUpgradePlanSpec()).build()).build();

        // Sets collapse codes that several validators report more than once. The joined messages
        // follow HashSet iteration order, not the order of the validators.
        Set<ErrorCode> allErrors = new HashSet<>();
        Set<ErrorCode> allWarnings = new HashSet<>();

        // Prepare task definitions for the conductor fork-join pattern
        Map<String, Object> validatorTaskDefinitions = prepareValidatorTasksForConductorForkJoin(validators, inputUpgradePlanCreation, input.getStepId());

        // Execute validators sequentially
        for (SemanticValidatorForUpgradePlanCreation validator : validators) {
            // Each validator has its own try, so one that throws is recorded and the remaining
            // validators still run.
            try {
                log.debug("Executing validator: {}", validator.getName().name());
                ValidationResult result = validator.validate(inputUpgradePlanCreation);

                // A null result, or null or empty lists, count as reporting nothing.
                if (result != null && result.getErrors() != null && !result.getErrors().isEmpty()) {
                    allErrors.addAll(result.getErrors());
                    String errors = result.getErrors().stream().map(Enum::name).collect(Collectors.joining(", "));
                    TaskLogPayload logPayload = FleetUpgradeStepMessageFactory.getValidatorFailedWithErrorsLog(validator.getName().name(), errors);
                    addStepMessage(input.getStepId(), logPayload);
                }
                if (result != null && result.getWarnings() != null && !result.getWarnings().isEmpty()) {
                    allWarnings.addAll(result.getWarnings());
                    String warnings = result.getWarnings().stream().map(Enum::name).collect(Collectors.joining(", "));
                    TaskLogPayload logPayload = FleetUpgradeStepMessageFactory.getValidatorCompletedWithWarningsLog(validator.getName().name(), warnings);
                    addStepMessage(input.getStepId(), logPayload);
                }
                // The success message is posted only when the validator reported neither errors
                // nor warnings. A result with both gets two messages, one for errors and one for
                // warnings, and no success message.
                if (result == null || (result.getErrors() == null || result.getErrors().isEmpty()) &&
                        (result.getWarnings() == null || result.getWarnings().isEmpty())) {
                    TaskLogPayload logPayload = FleetUpgradeStepMessageFactory.getValidatorCompletedSuccessfullyLog(validator.getName().name());
                    addStepMessage(input.getStepId(), logPayload);
                }

            } catch (Exception e) {
                log.error("Validator {} failed with exception: {}", validator.getName().name(), e.getMessage(), e);
                // Any exception is recorded as the generic invalid-spec code, so the step will
                // fail after the remaining validators finish.
                allErrors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
                TaskLogPayload logPayload = FleetUpgradeStepMessageFactory.getValidatorFailedWithExceptionLog(validator.getName().name(), e.getMessage());
                addStepMessage(input.getStepId(), logPayload);
            }
        }

        // If we have any errors, fail the validation step
        if (!allErrors.isEmpty()) {
            String errorMessage = allErrors.stream().map(Enum::name).collect(Collectors.joining(", "));
            TaskLogPayload logPayload = FleetUpgradeStepMessageFactory.getValidationFailedWithErrorsLog(errorMessage);
            addStepMessage(input.getStepId(), logPayload);
            // The failure message is posted before throwing, and the throw happens only after
            // every validator has run. Because of this, any output this method returns always has
            // an empty errors set.
            throw new RuntimeException("Fleet upgrade plan validation failed with errors: " + errorMessage);
        }

        // Warnings alone never fail the step. They get a summary message and are returned in the
        // output.
        if (!allWarnings.isEmpty()) {
            String warningMessage = allWarnings.stream().map(Enum::name).collect(Collectors.joining(", "));
            TaskLogPayload logPayload = FleetUpgradeStepMessageFactory.getValidationCompletedWithWarningsLog(warningMessage);
            addStepMessage(input.getStepId(), logPayload);
        }

        // This success message is posted even when a warnings summary was posted just before it.
        TaskLogPayload validationSuccessLog = FleetUpgradeStepMessageFactory.getValidationCompletedSuccessfullyLog();
        addStepMessage(input.getStepId(), validationSuccessLog);

        return FleetUpgradePlanValidationStepOutput.builder()
                .errors(allErrors)
                .warnings(allWarnings)
                .validatorTaskDefinitions(validatorTaskDefinitions)
                .build();
    }

    /**
     * Prepares validator tasks for native conductor fork-join pattern.
     * Creates task definitions that can be executed in parallel by conductor worker.
     */
    private Map<String, Object> prepareValidatorTasksForConductorForkJoin(
            List<SemanticValidatorForUpgradePlanCreation> validators,
            ValidationInputUpgradePlanCreation input,
            String parentStepId) {
        // This runs before any validator is executed, so its step message follows the start
        // message and comes before the per-validator messages.
        log.debug("Preparing Conductor native fork-join task definitions for {} validators", validators.size());

        Map<String, Object> taskDefinitions = new HashMap<>();
        List<Map<String, Object>> validatorTasks = new ArrayList<>();
        Map<String, Object> taskInputs = new HashMap<>();

        for (SemanticValidatorForUpgradePlanCreation validator : validators) {
            String validatorName = validator.getName().name();
            // For example, a validator named FOO_CHECK gets the reference name
            // foo_check_validator_ref. If two validators share a name, both definitions are added
            // to the list, but the later input replaces the earlier one under the same key.
            String taskRefName = validatorName.toLowerCase() + "_validator_ref";

            // Create native Conductor task definition
            Map<String, Object> taskDef = new HashMap<>();
            // Every definition uses the same task name and type. Only the reference name and its
            // matching entry in taskInputs tell the validators apart.
            taskDef.put("name", "VALIDATOR_STEP");
            taskDef.put("taskReferenceName", taskRefName);
            taskDef.put("type", "SIMPLE");

            // Create task input for this validator
            Map<String, Object> taskInput = new HashMap<>();
            taskInput.put("validatorName", validatorName);
            taskInput.put("validationInput", input);

            validatorTasks.add(taskDef);
            // Each definition is linked to its input only through the shared reference-name key.
            taskInputs.put(taskRefName, taskInput);

            log.debug("Prepared Conductor task definition for validator: {} with taskRef: {}", validatorName, taskRefName);
        }

        // With two validators, the result holds a list of two definitions, a map from two
        // reference names to their inputs, and a count of 2.
        taskDefinitions.put("validatorTasks", validatorTasks);
        taskDefinitions.put("validatorTaskInputs", taskInputs);
        taskDefinitions.put("validatorCount", validators.size());

        TaskLogPayload preparedTasksLog = FleetUpgradeStepMessageFactory.getPreparedValidatorTasksLog(validators.size());
        // The message is attached to the calling step's id, since no separate step exists for
        // these definitions.
        addStepMessage(parentStepId, preparedTasksLog);

        log.debug("Prepared Conductor fork-join definitions for {} validators", validators.size());
        return taskDefinitions;
    }

}
