/*
 * A VSP cluster given by id, FQDN, TypeEnum kind and certificate. Chained setters exist for fqdn,
 * type and certificate, but not for id.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class VspCluster {

  private String id;

  private String fqdn;

  private TypeEnum type;

  private String certificate;

  /**
   * Each chained setter assigns its field and returns this, whereas the Lombok setters return
   * void.
   */
  public VspCluster fqdn(String fqdn) {
    this.fqdn = fqdn;
    return this;
  }

  public VspCluster type(TypeEnum type) {
    this.type = type;
    return this;
  }

  public VspCluster certificate(String certificate) {
    this.certificate = certificate;
    return this;
  }

  public enum TypeEnum {
    MANAGEMENT, CONSUMPTION
  }
}
