/*
 * Describes an existing component by fqdn, SSL thumbprint, certificate and login, together with
 * its sddcLcmId, type, version and repository.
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
public class ComponentImportSpec implements ComponentSpec {

  /**
   * This field picks the ComponentSpec subtype, so it must hold "ComponentImportSpec" for this
   * class to be chosen.
   */
  private String deploymentType;

  private UUID sddcLcmId;

  private String componentType;

  private String version;

  private ComponentRepository repository;

  private String fqdn;

  private String sslThumbprint;

  private String certificate;

  private String username;

  private String password;
}
