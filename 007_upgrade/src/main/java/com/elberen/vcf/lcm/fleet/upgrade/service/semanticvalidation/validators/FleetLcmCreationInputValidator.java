/*
 * Semantic validator for fleet-wide system upgrade input. It runs the shared object check on the
 * whole input, then the fleet LCM request check from UpgradePlanValidationUtil. Both checks add
 * error codes to one set, and the method returns that set inside a ValidationResult.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.validators;

import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputSystemUpgrade;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForFleetUpgradeCreation;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorName;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class FleetLcmCreationInputValidator implements SemanticValidatorForFleetUpgradeCreation {

    @Autowired
    private UpgradePlanValidationUtil upgradePlanValidationUtil;

    @Override
    public ValidationResult validate(ValidationInputSystemUpgrade input) throws Exception {
        log.debug("Validating system upgrade input: {}" , input);
        // A HashSet, so an error code that both checks report appears only once in the result.
        Set<ErrorCode> errors = new HashSet<>();
        UpgradePlanValidationUtil.validateObject(input, errors);
        // Receives the action and the system upgrade request taken from the input. It writes into
        // the same errors set, so its codes sit alongside those from the object check.
        upgradePlanValidationUtil.validateFleetLcmRequest(errors, input.getAction(), input.getSystemUpgradeRequest());
        return ValidationResult.builder().errors(errors).build();
    }

    @Override
    public SemanticValidatorName getName() {
        return SemanticValidatorName.FLEET_LCM_UPGRADE_PLAN_CREATION_INPUT_VALIDATOR;
    }
}
