package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Declares the ability to fetch cpu, memory, and disk requirements for a specific VM component(s).
 */
@Component
public interface VmSizingFetcher {

    /**
     * Node counts shared by the fetchers, so callers return a named constant instead of a bare
     * number.
     */
    int SINGLE_NODE = 1;
    int TWO_NODES = 2;
    int THREE_NODES = 3;

    /**
     * Returns the cpu, memory and disk requirements that one fetcher's component(s) need under the
     * given sizing spec.
     */
    List<ComponentResourceRequirements> getVmRequirements(ComponentResourceRequirementsSpecs sddcSizingSpec);
}
