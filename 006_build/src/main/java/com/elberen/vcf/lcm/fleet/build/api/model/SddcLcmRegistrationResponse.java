/*
 * Result of registering an SDDC LCM: the fleet LCM id, plus a client's id, secret and name.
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
public class SddcLcmRegistrationResponse {

  private UUID fleetLcmId;

  private String clientId;

  private String clientSecret;

  private String clientName;
}
