/*
 * Turns a fleet-model scale-out spec into the SDDC LCM client's ComponentUpdateSpec by reusing the
 * install path's OVA conversion and wrapping its result.
 */
package com.elberen.vcf.lcm.fleet.build.action.scaleout;

import com.elberen.vcf.lcm.fleet.build.action.install.SddcLcmInstallSpecAssembler;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentUpdateSpec;

public class SddcLcmScaleoutSpecAssembler {
    // Scale-out specs are expected to be OVA component specs.
    public static com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentUpdateSpec toSddcComponentUpdateSpec(
            com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec fleetComponentScaleoutSpec
    ) {
        // A fleet spec of any other type fails at this cast with ClassCastException. Sharing the
        // install conversion means scale-out nodes map exactly as install nodes do.
        com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentUpdateSpec sddcOvaComponentUpdateSpec =
                SddcLcmInstallSpecAssembler.toSddcOvaComponentUpdateSpec((com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec) fleetComponentScaleoutSpec);
        ComponentUpdateSpec sddcComponentUpdateSpec = new ComponentUpdateSpec();
        // The wrapper holds the OVA spec as its actual instance, which
        // ScaleoutSddcLcmComponentAction reads back through getOvaComponentUpdateSpec.
        sddcComponentUpdateSpec.setActualInstance(sddcOvaComponentUpdateSpec);

        return sddcComponentUpdateSpec;
    }
}
