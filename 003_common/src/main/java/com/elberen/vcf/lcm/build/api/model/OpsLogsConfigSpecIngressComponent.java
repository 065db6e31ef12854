/*
 * Ingress FQDN list plus virtual IP lists; null fields are left out of JSON while an empty fqdns
 * list still writes as [], and unknown properties are ignored on read.
 */
package com.elberen.vcf.lcm.build.api.model;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Ingress addresses of an Operations for logs component.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpsLogsConfigSpecIngressComponent {
  private List<String> fqdns;
  private OpsLogsConfigSpecIngressComponentVips vips;
}
