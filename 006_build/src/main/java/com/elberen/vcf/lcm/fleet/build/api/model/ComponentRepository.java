/*
 * Holds a download URL and a certificate string, with fluent setters that mutate this instance and
 * return it for chained setup.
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
public class ComponentRepository {

  private String downloadUrl;

  private String certificate;

  public ComponentRepository downloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
    return this;
  }

  public ComponentRepository certificate(String certificate) {
    this.certificate = certificate;
    return this;
  }
}
