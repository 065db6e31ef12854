/*
 * Running list of the components the configure step has updated so far.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FleetUpgradePlanConfigureStepIntermediateOutput {
    /**
     * Builder.Default keeps the list non-null when the builder is not given one.
     */
    @Builder.Default
    private List<String> updatedComponents = new ArrayList<>();
}
