/*
 * Contract for computing capacity totals from a component sizing spec and for listing the size
 * names that one component type supports.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceSizes;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentsResourceRequirements;

public interface ResourcesService {
    ComponentsResourceRequirements collectCapacityRequirement(ComponentResourceRequirementsSpecs specs);

    ComponentResourceSizes getComponentSizes(String componentType);
}
