/*
 * Lists the two cluster types, management and consumption.
 */
package com.elberen.vcf.lcm.fleet.build.repository.entity;

public enum VspClusterTypeEnum {
  MANAGEMENT,
  CONSUMPTION
}
