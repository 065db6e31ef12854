package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class RefreshDepotMetadataStepOutput {
    private Boolean shouldRetryOnFailure;
    private Boolean hotPatchPvcStatus;
    private Boolean pvcStatus;
    private Boolean urmStatus;

    public RefreshDepotMetadataStepOutput(RefreshDepotMetadataStepIntermediateOutput intermediateOutput) {
        this.shouldRetryOnFailure = intermediateOutput.getShouldRetryOnFailure();
        this.hotPatchPvcStatus = intermediateOutput.getHotPatchPvcStatus();
        this.pvcStatus = intermediateOutput.getPvcStatus();
        this.urmStatus = intermediateOutput.getUrmStatus();
    }
}
