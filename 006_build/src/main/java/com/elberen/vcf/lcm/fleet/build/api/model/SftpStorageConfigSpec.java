/*
 * Input form of SftpStorageConfig: the same host, port, thumbprint, username and directory, plus a
 * password.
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
public class SftpStorageConfigSpec {

  private String host;

  private String port;

  private String thumbprint;

  private String username;

  private String password;

  private String directory;
}
