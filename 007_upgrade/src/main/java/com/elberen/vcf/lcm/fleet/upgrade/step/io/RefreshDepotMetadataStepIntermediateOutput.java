package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import java.math.BigInteger;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RefreshDepotMetadataStepIntermediateOutput {
    private boolean callbackImmediately;
    private Boolean shouldRetryOnFailure;
    private Boolean hotPatchPvcStatus;
    private Boolean pvcStatus;
    private Boolean urmStatus;
    private Set<String> loggedMessageIds;
    private BigInteger retryCount;
}
