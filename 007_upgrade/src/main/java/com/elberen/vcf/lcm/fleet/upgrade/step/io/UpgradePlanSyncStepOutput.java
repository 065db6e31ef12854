/*
 * Lombok data holder pairing a completion flag with an execution time in milliseconds.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Output for UpgradePlanSyncStep.
 */
@Data
@AllArgsConstructor
public class UpgradePlanSyncStepOutput {
    private boolean syncCompleted;
    private long executionTimeMs;
}
