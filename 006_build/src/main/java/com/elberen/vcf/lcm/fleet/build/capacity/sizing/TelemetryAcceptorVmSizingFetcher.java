/*
 * Sizes the TELEMETRY_ACCEPTOR component as a VSP deployment using the unchanged base rules, so
 * the form factor falls back to the service default and the node count to 1 when the spec gives
 * none.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements.DeploymentTypeEnum;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;

import lombok.NoArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@NoArgsConstructor
public class TelemetryAcceptorVmSizingFetcher extends BaseLocalConfigVmSizingFetcher {
    static final String SMALL_VSP_FORM_FACTOR = "small";

    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.TELEMETRY_ACCEPTOR;
    }

    @Override
    public DeploymentTypeEnum getComponentType() {
        return DeploymentTypeEnum.VSP;
    }
}
