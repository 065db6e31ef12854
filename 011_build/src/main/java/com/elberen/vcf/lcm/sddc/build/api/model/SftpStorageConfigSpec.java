/*
 * Holds connection settings for the SFTP server that stores backups: host, port, thumbprint,
 * username, password and directory, all as strings. Jackson binds each through its annotated
 * getter. equals() and hashCode() use every field, including the password, while toString() masks
 * only the password.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * SFTP server that backups are stored on.
 */
@Schema(name = "SftpStorageConfigSpec", description = "SFTP server that backups are stored on")
public class SftpStorageConfigSpec {

  private String host;
  /**
   * Kept as a string, so no range or number check happens here; "22" and "022" are unequal values.
   */
  private String port;
  private String thumbprint;
  private String username;
  private String password;
  private String directory;

  @Schema(name = "host", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("host")
  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  @Schema(name = "port", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("port")
  public String getPort() {
    return port;
  }

  public void setPort(String port) {
    this.port = port;
  }

  @Schema(name = "thumbprint", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("thumbprint")
  public String getThumbprint() {
    return thumbprint;
  }

  public void setThumbprint(String thumbprint) {
    this.thumbprint = thumbprint;
  }

  @Schema(name = "username", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("username")
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Schema(name = "password", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("password")
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Schema(name = "directory", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("directory")
  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SftpStorageConfigSpec other = (SftpStorageConfigSpec) o;
    // Two specs that differ only in password are unequal, so changing the password alone makes the
    // spec compare different.
    return Objects.equals(this.host, other.host) &&
        Objects.equals(this.port, other.port) &&
        Objects.equals(this.thumbprint, other.thumbprint) &&
        Objects.equals(this.username, other.username) &&
        Objects.equals(this.password, other.password) &&
        Objects.equals(this.directory, other.directory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(host, port, thumbprint, username, password, directory);
  }

  @Override
  public String toString() {
    // Prints null when no password is set and five asterisks for any other value, so neither its
    // length nor its content reaches the text form. The other five fields, thumbprint included,
    // print as is.
    return "class SftpStorageConfigSpec {" +
        " host: " + host +
        " port: " + port +
        " thumbprint: " + thumbprint +
        " username: " + username +
        " password: " + (password == null ? null : "*****") +
        " directory: " + directory +
        " }";
  }
}
