/*
 * Source instance details: FQDN, admin login, SSL thumbprint and certificate, all plain strings.
 * Null fields are omitted on write and unknown properties ignored on read.
 */
package com.elberen.vcf.lcm.build.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Legacy Operations for logs instance to migrate from.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpsLogsConfigSpecMigrationSpec {
  private String fqdn;
  private String adminUsername;
  private String adminPassword;
  private String sslThumbprint;
  private String certificate;
}
