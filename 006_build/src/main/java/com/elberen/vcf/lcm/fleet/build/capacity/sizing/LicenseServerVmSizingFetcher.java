/*
 * Sizes the VCF_LICENSE_SERVER component as an OVA deployment and overrides only the form factor
 * choice. The cpu, memory and storage lookups follow that choice because the base hooks delegate
 * to getComponentFormFactor.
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
public class LicenseServerVmSizingFetcher extends BaseLocalConfigVmSizingFetcher {
    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.VCF_LICENSE_SERVER;
    }

    /**
     * Falls back to the Standard default rather than the base t-shirt default. When the spec omits
     * a form factor, the table therefore needs a Standard entry, or BadSizingDefinitionException
     * is thrown.
     */
    @Override
    public String getComponentFormFactor(ComponentResourceRequirementsSpecs sddcSpec) {
        ComponentResourceRequirementsSpec componentSize = getComponentRequirementSpec(sddcSpec, getVmComponent());
        return componentSize.getFormFactor() == null ? DEFAULT_APPLIANCE_FORM_FACTOR : componentSize.getFormFactor();
    }

    @Override
    public DeploymentTypeEnum getComponentType() {
        return DeploymentTypeEnum.OVA;
    }
}
