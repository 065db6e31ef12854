package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi;

import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputSystemUpgrade;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;

/**
 * Contract for a check run on a fleet LCM upgrade creation request. Problems are reported as error
 * codes in the returned result, not by throwing.
 */
public interface SemanticValidatorForFleetUpgradeCreation {
    /**
     * Validate the input
     * @param input
     * @return ValidationResult
     */
    ValidationResult validate(ValidationInputSystemUpgrade input) throws Exception;

    /**
     * Name of the validator
     * @return SemanticValidatorName
     */
    SemanticValidatorName getName();
}
