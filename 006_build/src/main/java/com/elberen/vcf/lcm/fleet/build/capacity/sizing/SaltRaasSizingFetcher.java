/*
 * Sizes the SALT_RAAS component with deployment type VSP; the base class supplies the form factor
 * default, node count, exclusion check and resource totals.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements.DeploymentTypeEnum;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;

import lombok.NoArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@NoArgsConstructor
public class SaltRaasSizingFetcher extends BaseLocalConfigVmSizingFetcher {

    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.SALT_RAAS;
    }

    @Override
    public DeploymentTypeEnum getComponentType() {
        return DeploymentTypeEnum.VSP;
    }
}
