/*
 * Starts upgrade execution and returns a Task, either from an action spec for a plan or from a
 * system action type.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service;

import com.elberen.vcf.lcm.fleet.upgrade.model.system.SystemActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionSpec;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

public interface UpgradePlanExecutionService {

    Task startPlanExecution(UpgradePlanActionSpec actionSpec);

    Task startFleetPlanExecution(SystemActionType actionType);
}
