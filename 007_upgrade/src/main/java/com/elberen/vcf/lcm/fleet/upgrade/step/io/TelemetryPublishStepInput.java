package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TelemetryPublishStepInput extends BaseStepInput {
}
