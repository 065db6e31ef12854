package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi;

import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;

/**
 * Contract for a check run on an upgrade plan creation request. Problems go into the returned
 * result; an exception means the check itself could not run.
 */
public interface SemanticValidatorForUpgradePlanCreation {
    /**
     * Validate the input
     * @param input
     * @return ValidationResult
     */
    ValidationResult validate(ValidationInputUpgradePlanCreation input) throws Exception;

    /**
     * Name of the validator
     * @return SemanticValidatorName
     */
    SemanticValidatorName getName();
}
