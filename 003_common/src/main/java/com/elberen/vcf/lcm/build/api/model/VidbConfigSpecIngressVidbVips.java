/*
 * List of IPv4 virtual IP strings; omitted from JSON when null, written as [] when empty, and
 * unknown properties are ignored.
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
 * Virtual IP addresses of the identity broker ingress.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VidbConfigSpecIngressVidbVips {
  private List<String> ipv4;
}
