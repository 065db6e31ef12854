/*
 * Names that the semantic validators return from getName, one for each kind of validated input.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi;

public enum SemanticValidatorName {
    UPGRADE_PLAN_EXECUTION_INPUT_VALIDATOR,
    UPGRADE_PLAN_CREATION_INPUT_VALIDATOR,
    UPGRADE_PLAN_UPDATE_INPUT_VALIDATOR,
    FLEET_LCM_UPGRADE_PLAN_CREATION_INPUT_VALIDATOR
}
