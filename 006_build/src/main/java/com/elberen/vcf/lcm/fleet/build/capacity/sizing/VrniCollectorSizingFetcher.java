/*
 * Plugs the VRNI collector into the shared local-config sizing base class by naming its component
 * and marking it as an OVA deployment; the node count and the requirement lookup come unchanged
 * from the base class.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class VrniCollectorSizingFetcher extends BaseLocalConfigVmSizingFetcher {

    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.VRNI_COLLECTOR;
    }

    @Override
    public ComponentResourceRequirements.DeploymentTypeEnum getComponentType() {
        return ComponentResourceRequirements.DeploymentTypeEnum.OVA;
    }
}
