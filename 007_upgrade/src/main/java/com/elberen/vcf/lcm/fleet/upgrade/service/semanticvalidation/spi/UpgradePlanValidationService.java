package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

/**
 * Validates a whole upgrade plan spec and reports the outcome as a task rather than returning
 * errors directly.
 */
public interface UpgradePlanValidationService {

    /**
     * Validate upgrade plan specifications.
     *
     * @param upgradePlanSpec Upgrade plan specification
     * @return Task
     */
    Task validateUpgradePlan(UpgradePlanSpec upgradePlanSpec);
}
