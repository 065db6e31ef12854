/*
 * Two node kinds, PLATFORM and COLLECTOR, that carry no extra data.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

public enum VrniNodeType {
  PLATFORM, COLLECTOR
}
