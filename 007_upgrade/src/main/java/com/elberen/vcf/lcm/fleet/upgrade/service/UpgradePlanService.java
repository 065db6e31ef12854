package com.elberen.vcf.lcm.fleet.upgrade.service;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentBundleStatus;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpdateUpgradePlanRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanBundles;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.filter.ComponentFilterCriteria;
import com.elberen.vcf.lcm.fleet.upgrade.model.system.FleetLcmSystemInfo;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Generates, and manages the overall upgrade workflow including steps that can be executed in parallel.
 * Note that the entire graph of steps in the workflow can be calculated using past data
 * such as details from the inventory service.
 */
public interface UpgradePlanService {

    /**
     * Persists the upgrade plan.
     *
     * @param upgradePlan the upgradePlan to be saved
     * @return the persisted upgradePlan including ids
     */
    UpgradePlan saveUpgradePlan(UpgradePlan upgradePlan);

    /**
     * Retrieves an upgrade plan identified by the ID.
     *
     * @param upgradePlanId the ID of the upgradePlan to retrieve
     * @return the retrieved upgradePlan
     */
    UpgradePlan getUpgradePlan(UUID upgradePlanId);

    /**
     * returns the current upgrade plans associated with the system
     * @return List of Upgrade Plans
     */
    List<UpgradePlan> getUpgradePlans();

    /**
     * Gets the current upgrade plans.
     *
     * @return the current upgrade plans
     */
    List<UpgradePlan> getFleetComponentUpgradePlans();

    /**
     * Get the components filtered by the given upgrade plan
     *
     * @param upgradePlanId the ID of the upgrade plan
     * @return the components of the upgrade plan
     */
    List<Component> getUpgradePlanComponents(UUID upgradePlanId);

    /**
     * Returns the non-fleet upgrade plans.
     * Note there should be one plan only.
     *
     * @return the non-fleet components upgrade plan if exists
     */
    Optional<UpgradePlan> getNonFleetLcmUpgradePlanIfExists();

    /**
     * Same component lookup as the id overload, but selected by filter criteria instead of one
     * plan.
     */
    List<Component> getUpgradePlanComponents(ComponentFilterCriteria filterCriteria);

    /**
     * Applies the request to the stored plan identified by upgradePlanId and returns the resulting
     * plan.
     */
    UpgradePlan updateUpgradePlan(UUID upgradePlanId, UpdateUpgradePlanRequest updateUpgradePlanRequest);

    /**
     * Get the component bundle corresponding to planId, sddcLcmId,
     *
     * @param upgradePlanId upgrade plan Id
     * @param sddcLcmId     sddcLcmId, fleet management domain sddcLcmId if optional param is not present
     * @param bundleFilters optional param, filter bundles based on update status
     * @return component bundles
     */
    List<UpgradePlanBundles> getUpgradePlanBundles(
            UUID upgradePlanId,
            String sddcLcmId,
            List<ComponentBundleStatus> bundleFilters);

    /**
     * Empty when no fleet LCM upgrade plan has been created yet.
     */
    Optional<UpgradePlan> getFleetLcmUpgradePlanIfExists();

    /**
     * Creating the fleet LCM plan for the target version runs as a task, so the returned Task
     * reports its outcome.
     */
    Task setFleetLcmUpgradePlan(String targetVersion);

    /**
     * Availability statuses narrow which component bundles are reported for the target version.
     */
    FleetLcmSystemInfo getFleetLcmSystemInfo(String targetVersion,
                                             List<ComponentBundleStatus> availabilityStatuses);

    /**
     * Lists the component types whose upgrade to the target version cannot proceed until the user
     * supplies input.
     */
    List<ComponentType> getComponentTypesRequiringUserInput(VMwareProductVersion targetVersion);


}
