/*
 * Runs the injected semantic validators for four kinds of upgrade input, one overload per kind,
 * and each overload walks its own list in order. Every overload takes the same path: it returns
 * early when the list is empty, skips a validator whose name is configured in skipValidators,
 * calls the validator, and turns the first non-empty error list into a
 * FleetUpgradeServiceRestException. That exception leaves the forEach, so validators after the
 * first failing one never run. The skip list is the only state the overloads share.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.impl;

import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputSystemUpgrade;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanUpdate;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidationService;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForFleetUpgradeCreation;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForUpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForUpgradePlanUpdate;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class SemanticValidationServiceImpl implements SemanticValidationService {
    private final List<SemanticValidatorForUpgradePlanExecution> planExecutionValidators;
    private final List<SemanticValidatorForUpgradePlanCreation> planCreationValidators;
    private final List<SemanticValidatorForUpgradePlanUpdate> planUpdateValidators;
    private final List<SemanticValidatorForFleetUpgradeCreation> fleetLcmPlanValidators;

    /**
     * Not final, so it is injected after construction. Spring splits the comma-separated property
     * into names, and each entry is compared exactly against a validator's getName().name(); a
     * value of PLAN_A,PLAN_B skips the validators named PLAN_A or PLAN_B.
     */
    @Value("${fleet.upgrade.lcm.skip.validations:''}")
    private List<String> skipValidators;

    @Override
    public void validate(ValidationInputUpgradePlanExecution input) {
        // CollectionUtils.isEmpty treats a null list the same as an empty one, so in both cases
        // the method returns without running any check.
        if (CollectionUtils.isEmpty(planExecutionValidators)) {
            log.debug("No validators provided to semantic validation service");
            return;
        }
        planExecutionValidators.forEach(validator->{
            log.info("checking {} and {}", input, validator);

            // The name lookup and the skip check run outside the try, so an exception from getName
            // reaches the caller unwrapped.
            if(isValidatorSkipped(validator.getName().name())) {
                log.debug("Skipping {} validator", validator.getName().name());
                // Returning from the lambda only ends this validator's turn, like continue, and
                // the loop moves on to the next validator.
                return;
            }

            try {
                ValidationResult result = validator.validate(input);
                if (!result.getErrors().isEmpty()) {
                    // Error enums are joined by name, so errors E1 and E2 produce the code string
                    // "E1, E2" in the exception.
                    String errorCodes = result.getErrors().stream()
                            .map(Enum::name)
                            .collect(Collectors.joining(", "));
                    log.error("Validation failed with errors: {}", errorCodes);
                    throw FleetUpgradeServiceRestException.validationFailed(errorCodes);
                }
            } catch (FleetUpgradeServiceRestException e) {
                // Rethrows the failure raised above unchanged; without this earlier catch, the
                // Exception handler below would rewrap it as an unexpected error and its error
                // codes would be lost.
                throw e;
            } catch (Exception e) {
                // Any other failure, such as a null result or a null error list from the
                // validator, is wrapped with its cause and still stops the loop.
                throw FleetUpgradeServiceRestException.validationFailed("Unexpected validation error", e);
            }
        });
    }

    @Override
    public void validate(ValidationInputUpgradePlanCreation input) {
        if (CollectionUtils.isEmpty(planCreationValidators)) {
            log.debug("No validators provided to semantic validation service");
            return;
        }
        // Same flow as the plan-execution overload, applied to the plan-creation validators.
        planCreationValidators.forEach(validator->{
           log.info("checking {} and {}", input, validator);

            if(isValidatorSkipped(validator.getName().name())) {
                log.debug("Skipping {} validator", validator.getName().name());
                return;
            }

            try {
                ValidationResult result = validator.validate(input);
                if (!result.getErrors().isEmpty()) {
                    String errorCodes = result.getErrors().stream()
                            .map(Enum::name)
                            .collect(Collectors.joining(", "));
                    log.error("Validation failed with errors: {}", errorCodes);
                    throw FleetUpgradeServiceRestException.validationFailed(errorCodes);
                }
            } catch (FleetUpgradeServiceRestException e) {
                throw e;
            } catch (Exception e) {
                throw FleetUpgradeServiceRestException.validationFailed("Unexpected validation error", e);
            }
        });
    }

    @Override
    public void validate(ValidationInputUpgradePlanUpdate input) {
        if (CollectionUtils.isEmpty(planUpdateValidators)) {
            log.debug("No update validators provided to semantic validation service");
            return;
        }
        // Same flow, applied to the plan-update validators.
        planUpdateValidators.forEach(validator->{
            log.info("checking {} and {}", input, validator);

            if(isValidatorSkipped(validator.getName().name())) {
                log.debug("Skipping {} validator", validator.getName().name());
                return;
            }

            try {
                ValidationResult result = validator.validate(input);
                if (!result.getErrors().isEmpty()) {
                    String errorCodes = result.getErrors().stream()
                            .map(Enum::name)
                            .collect(Collectors.joining(", "));
                    log.error("Validation failed with errors: {}", errorCodes);
                    throw FleetUpgradeServiceRestException.validationFailed(errorCodes);
                }
            } catch (FleetUpgradeServiceRestException e) {
                throw e;
            } catch (Exception e) {
                throw FleetUpgradeServiceRestException.validationFailed("Unexpected validation error", e);
            }
        });
    }

    @Override
    public void validate(ValidationInputSystemUpgrade input) {
        log.debug("Validating system upgrade input: {}", input);
        if (CollectionUtils.isEmpty(fleetLcmPlanValidators)) {
            log.debug("No fleet lcm plan validators provided to semantic validation service");
            return;
        }
        // Same flow, applied to the fleet upgrade validators; only this overload logs the input
        // before the empty check.
        fleetLcmPlanValidators.forEach(validator->{
            log.info("checking {} and {}", input, validator);

            if(isValidatorSkipped(validator.getName().name())) {
                log.debug("Skipping {} validator", validator.getName().name());
                return;
            }

            try {
                ValidationResult result = validator.validate(input);
                if (!result.getErrors().isEmpty()) {
                    String errorCodes = result.getErrors().stream()
                            .map(Enum::name)
                            .collect(Collectors.joining(", "));
                    log.error("Validation failed with errors: {}", errorCodes);
                    throw FleetUpgradeServiceRestException.validationFailed(errorCodes);
                }
            } catch (FleetUpgradeServiceRestException e) {
                throw e;
            } catch (Exception e) {
                throw FleetUpgradeServiceRestException.validationFailed("Unexpected validation error", e);
            }
        });
    }

    /**
     * Returns false when no skip list is set; otherwise the decision is an exact, case-sensitive
     * match on the whole name.
     */
    protected boolean isValidatorSkipped(String validatorName) {
        log.info("validator.getName() {}, skip {}", validatorName, skipValidators);
        log.info("validation {} and check {}", validatorName, skipValidators != null && skipValidators.contains(validatorName));
        return skipValidators != null && skipValidators.contains(validatorName);
    }
}
