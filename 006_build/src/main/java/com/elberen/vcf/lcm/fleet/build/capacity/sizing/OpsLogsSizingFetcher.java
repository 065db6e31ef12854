/*
 * Sizes the OPS_LOGS component as VSP, then adjusts the single record the base class builds. The
 * instance count is clamped to the table's limits, and the IP count grows for each node beyond
 * three. An excluded component yields an empty list, which skips every adjustment.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements.DeploymentTypeEnum;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;

import java.util.List;

import lombok.NoArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@NoArgsConstructor
public class OpsLogsSizingFetcher extends BaseLocalConfigVmSizingFetcher {

    @Override
    public DeploymentComponent getVmComponent() {
        return DeploymentComponent.OPS_LOGS;
    }

    @Override
    public DeploymentTypeEnum getComponentType() {
        return DeploymentTypeEnum.VSP;
    }

    @Override
    public List<ComponentResourceRequirements> getVmRequirements(ComponentResourceRequirementsSpecs sddcSizingSpec){
        List<ComponentResourceRequirements> vmRequirements = super.getVmRequirements(sddcSizingSpec);
        if(vmRequirements != null && vmRequirements.size() == 1){
            ComponentResourceRequirements firstRequirement = vmRequirements.getFirst();
            if(firstRequirement.getNumberOfInstances() != null){
                // The maximum is applied before the minimum. Only numberOfInstances changes here;
                // cores, memory and storage were already multiplied by the spec's node count
                // inside the base method.
                if(firstRequirement.getMaxInstances() != null && firstRequirement.getNumberOfInstances() > firstRequirement.getMaxInstances()){
                    firstRequirement.setNumberOfInstances(firstRequirement.getMaxInstances());
                }
                if(firstRequirement.getMinInstances() != null && firstRequirement.getNumberOfInstances() < firstRequirement.getMinInstances()){
                    firstRequirement.setNumberOfInstances(firstRequirement.getMinInstances());
                }
                // Uses the clamped count: an ip count of 5 with 5 instances becomes 5 + 2 * (5 -
                // 3) = 9, while 3 or fewer instances keep the table value.
                if(firstRequirement.getIpCount() != null && firstRequirement.getIpCount() > 0 && firstRequirement.getNumberOfInstances() > 3){
                    /* Every node beyond the third adds two IPs to the defined ip count. */
                    firstRequirement.setIpCount(firstRequirement.getIpCount() + 2 * (firstRequirement.getNumberOfInstances() - 3));
                }
            }
        }
        return vmRequirements;
    }
}
