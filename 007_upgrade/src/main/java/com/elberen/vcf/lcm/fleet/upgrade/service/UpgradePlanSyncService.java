package com.elberen.vcf.lcm.fleet.upgrade.service;

import java.util.UUID;

/**
 * Keeps upgrade plans aligned with inventory and bundle state.
 */
public interface UpgradePlanSyncService {

    /**
     * Sync the inventory and build the bundles.
     *
     * @param upgradePlanId Upgrade plan identifier
     */
    void sync(UUID upgradePlanId);

    /**
     * Sync the inventory and build the bundles.
     *
     * @param upgradePlanId Upgrade plan identifier
     */
    void sync(UUID upgradePlanId, boolean execute);

    /**
     * Sync the upgrade status of all component bundles with execute set to true
     * and/or in task failed state.
     * Auto clean the no longer relevant failed tasks.
     */
    void sync();
}
