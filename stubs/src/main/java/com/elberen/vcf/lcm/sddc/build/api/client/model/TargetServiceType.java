// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

public enum TargetServiceType {
  VCENTER,
  SDDC_MANAGER
}
