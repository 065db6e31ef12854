package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FleetUpgradePlanValidationStepOutput {
    private Set<ErrorCode> errors;
    private Set<ErrorCode> warnings;
    private Map<String, Object> validatorTaskDefinitions;
}
