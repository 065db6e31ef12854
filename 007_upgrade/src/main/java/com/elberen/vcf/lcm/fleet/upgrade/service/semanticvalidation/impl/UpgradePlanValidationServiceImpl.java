/*
 * Checks an upgrade plan spec against its Bean Validation constraints and only then hands it to
 * the task service as the single input of a system task, returning the REST form of that task. A
 * null or invalid spec throws IllegalArgumentException before any task is started.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.impl;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.UpgradePlanValidationService;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Implementation of UpgradePlanValidationService that validates the UpgradePlanSpec schema
 * and starts a system task for the upgrade plan validation.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class UpgradePlanValidationServiceImpl implements UpgradePlanValidationService {

    private final TaskService taskService;

    /**
     * Built once when the class loads and shared by every instance; Bean Validation validators are
     * thread-safe, so concurrent calls can use the same one.
     */
    private static final ValidatorFactory VALIDATOR_FACTORY = Validation.buildDefaultValidatorFactory();
    private static final Validator VALIDATOR = VALIDATOR_FACTORY.getValidator();

    @Override
    public Task validateUpgradePlan(UpgradePlanSpec upgradePlanSpec) {
        log.debug("Starting validations for upgrade plan spec {}", upgradePlanSpec);

        validateUpgradePlanSpecSchema(upgradePlanSpec);

        // Map.of rejects null values, which cannot occur here because the schema check above has
        // already thrown on a null spec.
        Map<String, Object> workflowInputs = Map.of("upgradePlanSpec", upgradePlanSpec);

        TaskModel taskModel = taskService.startTask(StartTaskRequest.builder()
                .name("FLEET_UPGRADE_PLAN_VALIDATION").type("FLEET_UPGRADE_PLAN_VALIDATION")
                .input(workflowInputs)
                .systemTask(true)
                .build());

        return TaskSpecMapper.INSTANCE.toRestModel(taskModel);
    }

    private void validateUpgradePlanSpecSchema(UpgradePlanSpec upgradePlanSpec) {
        if (upgradePlanSpec == null) {
            log.error("UpgradePlanSpec cannot be null");
            throw new IllegalArgumentException("UpgradePlanSpec cannot be null");
        }

        Set<ConstraintViolation<UpgradePlanSpec>> violations = VALIDATOR.validate(upgradePlanSpec);
        if (!violations.isEmpty()) {
            // Each violation becomes "path: message" and the results are joined with commas, so a
            // null name could give "name: must not be null". The order of the set is unspecified,
            // so the order of messages can vary between runs.
            String errorMessages = violations.stream()
                .map(violation -> String.format("%s: %s",
                    violation.getPropertyPath(),
                    violation.getMessage()))
                .collect(Collectors.joining(", "));

            log.error("Schema validation failed for UpgradePlanSpec: {}", errorMessages);
            throw new IllegalArgumentException("Invalid UpgradePlanSpec: " + errorMessages);
        }

        log.debug("Schema validation passed for UpgradePlanSpec");
    }
}
