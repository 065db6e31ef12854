/*
 * Describes storage on an external SFTP server: host, port, key thumbprint, user name and
 * directory, each kept as a plain String and written by Jackson in that order. Values are set
 * through the chaining methods, which return the same instance, or through the bean setters
 * Jackson calls; no method checks, trims or converts a value. The first four properties are marked
 * ALWAYS, so they are written even when null, while directory follows the mapper's default
 * inclusion. equals, hashCode and toString all cover the same five fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Object containing information of the storage configuration on an external SFTP system.
 */

@JsonPropertyOrder({
    SftpStorageConfig.JSON_PROPERTY_HOST,
    SftpStorageConfig.JSON_PROPERTY_PORT,
    SftpStorageConfig.JSON_PROPERTY_THUMBPRINT,
    SftpStorageConfig.JSON_PROPERTY_USERNAME,
    SftpStorageConfig.JSON_PROPERTY_DIRECTORY
})

public class SftpStorageConfig {
  public static final String JSON_PROPERTY_HOST = "host";
  private String host;

  public static final String JSON_PROPERTY_PORT = "port";
  // Held as a String, so it is written to JSON as a string, and nothing here parses it or checks
  // its range.
  private String port;

  public static final String JSON_PROPERTY_THUMBPRINT = "thumbprint";
  // Kept as text exactly as given; equals compares it character for character, so the same
  // fingerprint in a different letter case or format counts as different.
  private String thumbprint;

  public static final String JSON_PROPERTY_USERNAME = "username";
  private String username;

  public static final String JSON_PROPERTY_DIRECTORY = "directory";
  private String directory;

  public SftpStorageConfig host(String host) {

    this.host = host;
    return this;
  }

   /**
   * Host name or IP address of the SFTP server.
   * @return host
   */
  @Nonnull
  @JsonProperty(value = JSON_PROPERTY_HOST)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getHost() {
    // @Nonnull is only a marker here; a new instance returns null until host or setHost assigns a
    // value.
    return host;
  }


  // ALWAYS makes Jackson write "host": null for an unset value instead of dropping the key; port,
  // thumbprint and username behave the same way.
  @JsonProperty(value = JSON_PROPERTY_HOST)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setHost(String host) {
    this.host = host;
  }


  public SftpStorageConfig port(String port) {

    this.port = port;
    return this;
  }

   /**
   * Port number on which the SFTP server is listening.
   * @return port
   */
  @Nonnull
  @JsonProperty(value = JSON_PROPERTY_PORT)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getPort() {
    return port;
  }


  @JsonProperty(value = JSON_PROPERTY_PORT)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setPort(String port) {
    this.port = port;
  }


  public SftpStorageConfig thumbprint(String thumbprint) {

    this.thumbprint = thumbprint;
    return this;
  }

   /**
   * Key fingerprint associated with the SFTP server.
   * @return thumbprint
   */
  @Nonnull
  @JsonProperty(value = JSON_PROPERTY_THUMBPRINT)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getThumbprint() {
    // Like the other required-marked getters, this returns null if thumbprint was never set.
    return thumbprint;
  }


  @JsonProperty(value = JSON_PROPERTY_THUMBPRINT)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setThumbprint(String thumbprint) {
    this.thumbprint = thumbprint;
  }


  public SftpStorageConfig username(String username) {

    this.username = username;
    return this;
  }

   /**
   * Username for authentication on the SFTP server.
   * @return username
   */
  @Nonnull
  @JsonProperty(value = JSON_PROPERTY_USERNAME)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getUsername() {
    return username;
  }


  @JsonProperty(value = JSON_PROPERTY_USERNAME)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUsername(String username) {
    this.username = username;
  }


  public SftpStorageConfig directory(String directory) {

    this.directory = directory;
    return this;
  }

   /**
   * The directory path on the SFTP server.
   * @return directory
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_DIRECTORY)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getDirectory() {
    return directory;
  }


  // Unlike the other four properties, directory uses USE_DEFAULTS, so whether a null directory is
  // written depends on the mapper configuration.
  @JsonProperty(value = JSON_PROPERTY_DIRECTORY)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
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
    SftpStorageConfig sftpStorageConfig = (SftpStorageConfig) o;
    // All five fields are compared with Objects.equals, so two nulls match; the String comparisons
    // are case-sensitive.
    return Objects.equals(this.host, sftpStorageConfig.host) &&
        Objects.equals(this.port, sftpStorageConfig.port) &&
        Objects.equals(this.thumbprint, sftpStorageConfig.thumbprint) &&
        Objects.equals(this.username, sftpStorageConfig.username) &&
        Objects.equals(this.directory, sftpStorageConfig.directory);
  }

  @Override
  public int hashCode() {
    // Uses the same five fields as equals, so equal configs always hash alike.
    return Objects.hash(host, port, thumbprint, username, directory);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SftpStorageConfig {\n");
    sb.append("    host: ").append(toIndentedString(host)).append("\n");
    sb.append("    port: ").append(toIndentedString(port)).append("\n");
    // Prints thumbprint and username as stored, and any unset field as null.
    sb.append("    thumbprint: ").append(toIndentedString(thumbprint)).append("\n");
    sb.append("    username: ").append(toIndentedString(username)).append("\n");
    sb.append("    directory: ").append(toIndentedString(directory)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // The fields here are plain Strings, so only a value that itself contains a newline gets its
    // later lines indented by four spaces.
    return o.toString().replace("\n", "\n    ");
  }

}
