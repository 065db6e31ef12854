/*
 * Feeds VIDB-specific answers into the shared local-config sizing base class: the component
 * identity, a VSP deployment type, and a node count chosen from the form factor that the sizing
 * spec gives for this component.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class VidbSizingFetcher extends BaseLocalConfigVmSizingFetcher {

    static final String SMALL_VCF_FORM_FACTOR = "small";

    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.VIDB;
    }

    @Override
    public ComponentResourceRequirements.DeploymentTypeEnum getComponentType() {
        return ComponentResourceRequirements.DeploymentTypeEnum.VSP;
    }

    @Override
    public int getNumberOfNodes(ComponentResourceRequirementsSpecs sddcSizingSpec) {
        // The comparison is called on the constant, so a null form factor is simply unequal and
        // falls through to three nodes, while "Small" or "SMALL" still count as small.
        if (SMALL_VCF_FORM_FACTOR.equalsIgnoreCase(getComponentFormFactor(sddcSizingSpec))) {
            return 1;
        } else {
            return THREE_NODES;
        }
    }
}
