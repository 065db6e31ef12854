/*
 * Request to register an SDDC LCM by id and FQDN, with a platform FQDN and with its SDDC group and
 * Vcenter as nested specs.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class SddcLcmRegisterSpec {

  private UUID id;

  private String fqdn;

  private String platformFqdn;

  private SddcGroupSpec sddcGroup;

  private VcenterSpec vcenter;
}
