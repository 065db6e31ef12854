/*
 * Declares a single argument-free, result-free call that syncs inventories.
 */
package com.elberen.vcf.lcm.fleet.build.ops.service;

public interface OpsPlatformSyncService {

    void syncInventories();
}
