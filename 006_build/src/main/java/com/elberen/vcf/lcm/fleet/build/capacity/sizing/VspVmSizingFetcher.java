/*
 * Sizes the VSP cluster component as an OVA deployment, overriding the node count so that it
 * depends on the form factor the sizing spec lists for this component.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class VspVmSizingFetcher extends BaseLocalConfigVmSizingFetcher {

    static final String SMALL_VSP_FORM_FACTOR = "small";

    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.VCF_VSP_CLUSTER;
    }

    @Override
    public int getNumberOfNodes(ComponentResourceRequirementsSpecs sddcSpec) {
        ComponentResourceRequirementsSpec componentSize = getComponentRequirementSpec(sddcSpec, getVmComponent());
        // The spec may hold no entry for this component, so a null entry is treated like a
        // non-small one: a form factor of "SMALL" gives one node, while "medium" or a missing
        // entry gives three.
        if (componentSize != null && SMALL_VSP_FORM_FACTOR.equalsIgnoreCase(componentSize.getFormFactor())) {
            return 1;
        } else {
            return 3;
        }
    }
    @Override
    public ComponentResourceRequirements.DeploymentTypeEnum getComponentType() {
        return ComponentResourceRequirements.DeploymentTypeEnum.OVA;
    }
}
