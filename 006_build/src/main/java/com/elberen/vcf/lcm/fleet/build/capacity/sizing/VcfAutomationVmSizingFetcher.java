/*
 * Sizes the VCF_AUTOMATION component as an OVA deployment. Its form factor defaults to medium, and
 * its node count follows from the form factor rather than from the spec.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements.DeploymentTypeEnum;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;

import lombok.NoArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@NoArgsConstructor
public class VcfAutomationVmSizingFetcher extends BaseLocalConfigVmSizingFetcher {

    static final String DEFAULT_VCF_AUTOMATION_FORM_FACTOR = "medium";
    static final String SMALL_VCF_AUTOMATION_FORM_FACTOR = "small";

    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.VCF_AUTOMATION;
    }

    @Override
    public String getComponentFormFactor(ComponentResourceRequirementsSpecs sddcSpec) {
        ComponentResourceRequirementsSpec componentSize = getComponentRequirementSpec(sddcSpec, getVmComponent());
        return componentSize.getFormFactor() == null ? DEFAULT_VCF_AUTOMATION_FORM_FACTOR : componentSize.getFormFactor();
    }

    /**
     * Ignores the spec's numberOfNodes: small, in any letter case, gives 1 node, and every other
     * form factor, including the medium default, gives 3. A form factor entry of 8 cores therefore
     * totals 24.
     */
    @Override
    public int getNumberOfNodes(ComponentResourceRequirementsSpecs sddcSizingSpec) {
        if(SMALL_VCF_AUTOMATION_FORM_FACTOR.equalsIgnoreCase(getComponentFormFactor(sddcSizingSpec))){
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public DeploymentTypeEnum getComponentType() {
        return DeploymentTypeEnum.OVA;
    }
}
