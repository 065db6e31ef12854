package com.elberen.vcf.lcm.fleet.build.capacity.model;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor =  @__(@ConstructorProperties("sizingDefinitions")))
@Builder
public class VmSizingInfo {
    // Keys are matched without regard to case, so "Medium" and "medium" resolve to one definition;
    // a later put with another casing replaces the earlier entry.
    private CaseInsensitiveMap<String, FormFactorSize> sizingDefinitions;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor(onConstructor =  @__(@ConstructorProperties({"cpuCores", "memoryGb", "storageGb", "maxInstances", "minInstances", "workerNodeRequirement", "ipCount", "ipCountRecommended", "ipCountLimit"})))
    @Builder
    public static class FormFactorSize {
        // Each map is keyed by form factor name, case-insensitively; a size absent from a map
        // yields null, not zero.
        private CaseInsensitiveMap<String, Integer> cpuCores; // CPU counts for formfactors
        private CaseInsensitiveMap<String, Double> memoryGb; // Memory requirements for formfactors
        private CaseInsensitiveMap<String, Long> storageGb; // Storage requirements for formfactors
        private CaseInsensitiveMap<String, Integer> maxInstances; // Maximum instances for formfactors
        private CaseInsensitiveMap<String, Integer> minInstances; // Minimum instances for formfactors
        private CaseInsensitiveMap<String, String> workerNodeRequirement; // Worker node requirements
        private CaseInsensitiveMap<String, Integer> ipCount; // IP addresses required
        private CaseInsensitiveMap<String, Integer> ipCountRecommended; // Recommended IP addresses
        private CaseInsensitiveMap<String, Integer> ipCountLimit; // IP count limits
    } 
}
