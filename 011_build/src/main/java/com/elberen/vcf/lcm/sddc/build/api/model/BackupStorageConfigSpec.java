/*
 * Holds the backup storage settings, which here are only an SFTP block, as a Jackson-mapped bean
 * with value equality and a readable toString.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Storage configuration for backups.
 */
@Schema(name = "BackupStorageConfigSpec", description = "Storage configuration for backups")
public class BackupStorageConfigSpec {

  /**
   * Left null when the JSON has no sftp property; getters pass that null through.
   */
  private SftpStorageConfigSpec sftp;

  @Schema(name = "sftp", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("sftp")
  public SftpStorageConfigSpec getSftp() {
    return sftp;
  }

  public void setSftp(SftpStorageConfigSpec sftp) {
    this.sftp = sftp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BackupStorageConfigSpec other = (BackupStorageConfigSpec) o;
    // Delegates to SftpStorageConfigSpec's own equals, and two instances with null sftp are equal;
    // an empty instance hashes to 31.
    return Objects.equals(this.sftp, other.sftp);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sftp);
  }

  @Override
  public String toString() {
    // A null sftp prints as "sftp: null"; otherwise the nested object's toString is inlined.
    return "class BackupStorageConfigSpec {" +
        " sftp: " + sftp +
        " }";
  }
}
