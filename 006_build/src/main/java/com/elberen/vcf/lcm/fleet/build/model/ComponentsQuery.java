/*
 * Query record that combines filters with page number and size. The filters are sddcLcmId,
 * component types, fqdn, component ids, two Boolean include flags and vspClusterFqdn. Its boxed
 * fields can be left null.
 */
package com.elberen.vcf.lcm.fleet.build.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;

import java.util.Set;
import java.util.UUID;

import lombok.Builder;

@Builder(toBuilder = true)
public record ComponentsQuery(
        UUID sddcLcmId,
        Set<ComponentType> componentTypes,
        String fqdn,
        Set<UUID> componentIds,
        Boolean includeConsumptionVsp,
        Boolean includeVcdMigrator,
        String vspClusterFqdn,
        Integer pageNumber,
        Integer pageSize) {}
