/*
 * Answers capacity and sizing questions for deployment components by delegating to
 * ComponentRequirementsUtil. collectCapacityRequirement first computes the VM requirements of each
 * component from the sizing spec. It then sums cores, memory and storage over that same list and
 * returns the totals together with the list. getComponentSizes turns a type string into a
 * DeploymentComponent and returns the size names the util supports for it, rejecting unknown
 * types.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceSizes;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentsResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.capacity.ComponentRequirementsUtil;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;
import com.elberen.vcf.lcm.fleet.build.exception.ComponentTypeNotFoundException;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class ResourcesServiceImpl implements ResourcesService {
    @Autowired
    private final ComponentRequirementsUtil componentRequirementsUtil;

    @Override
    public ComponentsResourceRequirements collectCapacityRequirement(ComponentResourceRequirementsSpecs sddcSizingSpec) {
        // The requirement list is computed once and reused for all three totals and for the
        // response, so the totals describe exactly the components returned.
        List<ComponentResourceRequirements> componentsVmRequirements = componentRequirementsUtil.getComponentsVmCapacityRequirements(sddcSizingSpec);
        int numberOfCores = componentRequirementsUtil.getTotalRequiredCpuCores(componentsVmRequirements);
        // Memory is summed as a double, while cores are an int and storage a long, which keeps
        // fractional gigabytes of memory.
        double memory = componentRequirementsUtil.getTotalRequiredMemoryGb(componentsVmRequirements);
        long storage = componentRequirementsUtil.getTotalRequiredStorageGb(componentsVmRequirements);
        return ComponentsResourceRequirements.builder()
                .totalNumberOfCores(numberOfCores)
                .totalMemory(memory)
                .totalStorage(storage)
                .components(componentsVmRequirements)
                .build();
    }

    @Override
    public ComponentResourceSizes getComponentSizes(String componentType) {
        DeploymentComponent deploymentComponent = DeploymentComponent.fromComponentTypeString(componentType);
        // fromComponentTypeString gives null for a type it does not recognise. That case is logged
        // and turned into ComponentTypeNotFoundException instead of reaching the util.
        if (deploymentComponent == null) {
            log.error("Component not found: {}", componentType);
            throw new ComponentTypeNotFoundException(componentType);
        }
        List<String> supportedSizesForComponent = componentRequirementsUtil.getSupportedSizesForComponent(deploymentComponent);
        return ComponentResourceSizes.builder()
                .componentType(componentType)
                .componentSizeNames(supportedSizesForComponent).build();
    }
}
