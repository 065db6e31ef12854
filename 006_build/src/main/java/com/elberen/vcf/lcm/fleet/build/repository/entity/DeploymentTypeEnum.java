/*
 * Deployment kinds; the assembler resolves them by name with valueOf.
 */
package com.elberen.vcf.lcm.fleet.build.repository.entity;

public enum DeploymentTypeEnum {
    VSP,
    OVA;
}
