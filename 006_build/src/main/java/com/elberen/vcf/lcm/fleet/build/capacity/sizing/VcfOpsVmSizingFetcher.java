/*
 * Sizes the VCF_OPERATIONS component as an OVA deployment through the base class, which uses the
 * t-shirt default form factor and one node when unset.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements.DeploymentTypeEnum;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;

import lombok.NoArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@NoArgsConstructor
public class VcfOpsVmSizingFetcher extends BaseLocalConfigVmSizingFetcher {


    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.VCF_OPERATIONS;
    }

    @Override
    public DeploymentTypeEnum getComponentType() {
        return DeploymentTypeEnum.OVA;
    }
}
