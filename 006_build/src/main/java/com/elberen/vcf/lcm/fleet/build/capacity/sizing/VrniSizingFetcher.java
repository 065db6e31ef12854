/*
 * Plugs VRNI into the shared local-config sizing base class with only its component identity and
 * an OVA deployment type; every other part of sizing, including the node count, is inherited.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class VrniSizingFetcher extends BaseLocalConfigVmSizingFetcher {

    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.VRNI;
    }

    @Override
    public ComponentResourceRequirements.DeploymentTypeEnum getComponentType() {
        return ComponentResourceRequirements.DeploymentTypeEnum.OVA;
    }
}
