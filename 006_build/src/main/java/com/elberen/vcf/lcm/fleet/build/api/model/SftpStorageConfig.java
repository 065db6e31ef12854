/*
 * SFTP target without a password. It can be filled through the Lombok builder and setters, or
 * through the chained methods named after each field.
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
public class SftpStorageConfig {

  private String host;

  /**
   * The port is held as a String, so no number or range check happens here.
   */
  private String port;

  private String thumbprint;

  private String username;

  private String directory;

  /**
   * Each chained method assigns one field and returns this, so several calls fit in one
   * expression, unlike the void Lombok setters.
   */
  public SftpStorageConfig host(String host) {
    this.host = host;
    return this;
  }

  public SftpStorageConfig port(String port) {
    this.port = port;
    return this;
  }

  public SftpStorageConfig thumbprint(String thumbprint) {
    this.thumbprint = thumbprint;
    return this;
  }

  public SftpStorageConfig username(String username) {
    this.username = username;
    return this;
  }

  public SftpStorageConfig directory(String directory) {
    this.directory = directory;
    return this;
  }
}
