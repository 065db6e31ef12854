package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi;

import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;

/**
 * Contract for a check run before an upgrade plan action executes. Problems go into the returned
 * result; an exception means the check itself could not run.
 */
public interface SemanticValidatorForUpgradePlanExecution {
    /**
     * Validate the input
     * @param input
     * @return ValidationResult
     */
    ValidationResult validate(ValidationInputUpgradePlanExecution input) throws Exception;

    /**
     * Name of the validator
     * @return SemanticValidatorName
     */
    SemanticValidatorName getName();
}
