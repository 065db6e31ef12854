package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import lombok.Data;

/**
 * Output for the TelemetryPublishStep.
 */
@Data
public class TelemetryPublishStepOutput {
    /**
     * Defaults to false, so a new output reports no update until the step sets it.
     */
    private boolean updated;
}
