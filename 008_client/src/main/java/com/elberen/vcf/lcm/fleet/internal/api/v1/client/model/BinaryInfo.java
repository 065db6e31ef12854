/*
 * Holds one downloadable binary in a binary query response: its file name, a download path and a
 * list of metadata tags, mapped to JSON by Jackson through the annotated getters and setters. The
 * fluent methods set a field and return the same object for chaining, and equals, hashCode and
 * toString cover all three fields.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class BinaryInfo {
  public static final String JSON_PROPERTY_FILE_NAME = "fileName";
  private String fileName;
  public static final String JSON_PROPERTY_RELATIVE_DOWNLOAD_URL_PATH = "relativeDownloadUrlPath";
  /**
   * Stays null when the server omits it, since ApiClient's mapper does not require keys to be
   * present and does not write null fields back out.
   */
  private String relativeDownloadUrlPath;
  public static final String JSON_PROPERTY_METADATA = "metadata";
  private List<BinaryMetadata> metadata;

  public BinaryInfo fileName(String fileName) { this.fileName = fileName; return this; }
  @JsonProperty(JSON_PROPERTY_FILE_NAME) public String getFileName() { return fileName; }
  @JsonProperty(JSON_PROPERTY_FILE_NAME) public void setFileName(String fileName) { this.fileName = fileName; }
  public BinaryInfo relativeDownloadUrlPath(String relativeDownloadUrlPath) { this.relativeDownloadUrlPath = relativeDownloadUrlPath; return this; }
  @JsonProperty(JSON_PROPERTY_RELATIVE_DOWNLOAD_URL_PATH) public String getRelativeDownloadUrlPath() { return relativeDownloadUrlPath; }
  @JsonProperty(JSON_PROPERTY_RELATIVE_DOWNLOAD_URL_PATH) public void setRelativeDownloadUrlPath(String relativeDownloadUrlPath) { this.relativeDownloadUrlPath = relativeDownloadUrlPath; }
  public BinaryInfo metadata(List<BinaryMetadata> metadata) { this.metadata = metadata; return this; }
  @JsonProperty(JSON_PROPERTY_METADATA) public List<BinaryMetadata> getMetadata() { return metadata; }
  @JsonProperty(JSON_PROPERTY_METADATA) public void setMetadata(List<BinaryMetadata> metadata) { this.metadata = metadata; }

  /**
   * Equality needs the exact same class, so a subclass instance is never equal; the metadata lists
   * compare element by element, in order, through BinaryMetadata.equals.
   */
  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    BinaryInfo other = (BinaryInfo) o;
    return Objects.equals(fileName, other.fileName) && Objects.equals(relativeDownloadUrlPath, other.relativeDownloadUrlPath) && Objects.equals(metadata, other.metadata);
  }
  @Override public int hashCode() { return Objects.hash(fileName, relativeDownloadUrlPath, metadata); }
  @Override public String toString() { return "BinaryInfo{fileName=" + fileName + ", relativeDownloadUrlPath=" + relativeDownloadUrlPath + ", metadata=" + metadata + "}"; }
}
