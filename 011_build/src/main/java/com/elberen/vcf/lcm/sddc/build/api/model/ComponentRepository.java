/*
 * Holds where component binaries are fetched from, as a download URL and the certificate that goes
 * with it. The bean is Jackson-mapped and has value equality and a toString that covers both
 * fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Where the component binaries are downloaded from.
 */
@Schema(name = "ComponentRepository", description = "Where the component binaries are downloaded from")
public class ComponentRepository {

  /**
   * Kept as a string; no URL parsing or validation happens here.
   */
  private String downloadUrl;
  /**
   * Stored as text as given; it appears in full in toString.
   */
  private String certificate;

  @Schema(name = "downloadUrl", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("downloadUrl")
  public String getDownloadUrl() {
    return downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  @Schema(name = "certificate", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("certificate")
  public String getCertificate() {
    return certificate;
  }

  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentRepository other = (ComponentRepository) o;
    // Both fields must match, with two nulls counting as equal; an empty instance hashes to 961.
    return Objects.equals(this.downloadUrl, other.downloadUrl) &&
        Objects.equals(this.certificate, other.certificate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(downloadUrl, certificate);
  }

  @Override
  public String toString() {
    // Prints both values verbatim, e.g. "class ComponentRepository { downloadUrl: null
    // certificate: null }" when empty.
    return "class ComponentRepository {" +
        " downloadUrl: " + downloadUrl +
        " certificate: " + certificate +
        " }";
  }
}
