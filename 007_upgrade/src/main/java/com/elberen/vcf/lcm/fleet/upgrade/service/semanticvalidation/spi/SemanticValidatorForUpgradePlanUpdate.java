package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi;

import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanUpdate;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;

/**
 * Contract for a check run on an upgrade plan update request. Problems go into the returned
 * result; an exception means the check itself could not run.
 */
public interface SemanticValidatorForUpgradePlanUpdate {
  /**
   * Validate the input
   * @param input
   * @return ValidationResult
   */
  ValidationResult validate(ValidationInputUpgradePlanUpdate input) throws Exception;

  /**
   * Name of the validator
   * @return SemanticValidatorName
   */
  SemanticValidatorName getName();
}
