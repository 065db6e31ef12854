package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi;

import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputSystemUpgrade;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanCreation;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanUpdate;

/**
 * Entry point for semantic checks on each kind of upgrade request. One overload per input type, so
 * the caller's static argument type selects which validation runs.
 */
public interface SemanticValidationService {

    /**
    * Validate the semantics of the upgrade plan execution input
    * @param upgradePlanExecutionInput
    */
    void validate(ValidationInputUpgradePlanExecution upgradePlanExecutionInput);

    /**
     * Validate the semantics of the upgrade plan creation input
     * @param upgradePlanCreationInput
     */
    void validate(ValidationInputUpgradePlanCreation upgradePlanCreationInput);

    /**
     * Validate the semantics of the upgrade plan update input
     * @param upgradePlanUpdateInput
     */
    void validate(ValidationInputUpgradePlanUpdate upgradePlanUpdateInput);

    /**
     * Validate the semantics of the fleet LCM upgrade creation input
     * @param request
     */
    void validate(ValidationInputSystemUpgrade request);
}
