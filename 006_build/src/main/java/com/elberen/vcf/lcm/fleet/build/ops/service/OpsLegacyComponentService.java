package com.elberen.vcf.lcm.fleet.build.ops.service;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationEnvironment;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;

/**
 * Interface for managing components coming with ops, but that might be involved in LCM operations, i.e. Ops-L
 */
public interface OpsLegacyComponentService {

    /**
     * Holds the result of one grouping call: specs tied to a legacy LCM instance, and the specs
     * that could not be tied to any.
     */
    @Data
    @Builder
    class GroupingResult{
        /**
         * The components that were able to matched by legacy lcm locations
         */
        Map<UUID, ComponentSpecs> matchedComponents;
        /**
         * list of components we find, but can not match with the lcm instance we had gotten
         */
        List<ComponentSpec> unmatchedComponents;
    }

    /**
     * Interface method to get the legacy components by an environment selection from ops
     *
     * @param lcmEnvironments
     * @return the matched and unmatched legacy component specs
     */
    GroupingResult groupLegacyComponentsSpecsToSddcLcms(List<LcmMigrationEnvironment> lcmEnvironments);

}
