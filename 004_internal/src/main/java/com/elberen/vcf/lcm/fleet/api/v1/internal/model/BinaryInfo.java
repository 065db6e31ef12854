/*
 * Models one binary file for JSON exchange: a file name, a relative download path that is the one
 * required field, and a list of metadata entries that Bean Validation checks one by one through
 * @Valid. Fields can be written three ways: by plain setters, by fluent methods that return this
 * for chaining, or by the nested Builder, which fills a single fresh instance and gives it out
 * once. equals, hashCode and toString each cover the same three fields, so a new field has to be
 * added to all three.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Information about a single binary file
 */
@Schema(name = "BinaryInfo", description = "Information about a single binary file")

public class BinaryInfo {

  private String fileName;

  private String relativeDownloadUrlPath;

  /**
   * Starts empty so addMetadataItem and JSON output see an empty list, not null; setMetadata and
   * metadata(...) store the caller's list itself, or null, in its place.
   */
  @Valid
  private List<@Valid BinaryMetadata> metadata = new ArrayList<>();

  public BinaryInfo() {
  }

  /**
   * Sets only the required path; fileName stays null and metadata stays empty.
   */
  public BinaryInfo(String relativeDownloadUrlPath) {
    this.relativeDownloadUrlPath = relativeDownloadUrlPath;
  }

  public BinaryInfo fileName(String fileName) {
    this.fileName = fileName;
    return this;
  }

  /**
   * Name of the binary file
   * @return fileName
   */
  
  @Schema(name = "fileName", description = "Name of the binary file", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("fileName")
  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public BinaryInfo relativeDownloadUrlPath(String relativeDownloadUrlPath) {
    this.relativeDownloadUrlPath = relativeDownloadUrlPath;
    return this;
  }

  /**
   * Relative download URL path for the binary file
   * @return relativeDownloadUrlPath
   */
  @NotNull 
  @Schema(name = "relativeDownloadUrlPath", description = "Relative download URL path for the binary file", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("relativeDownloadUrlPath")
  public String getRelativeDownloadUrlPath() {
    return relativeDownloadUrlPath;
  }

  public void setRelativeDownloadUrlPath(String relativeDownloadUrlPath) {
    this.relativeDownloadUrlPath = relativeDownloadUrlPath;
  }

  public BinaryInfo metadata(List<@Valid BinaryMetadata> metadata) {
    this.metadata = metadata;
    return this;
  }

  public BinaryInfo addMetadataItem(BinaryMetadata metadataItem) {
    // Creates a list only when an earlier setter stored null; otherwise appends to the list
    // already held, which may be shared with a caller or with a toBuilder copy.
    if (this.metadata == null) {
      this.metadata = new ArrayList<>();
    }
    this.metadata.add(metadataItem);
    return this;
  }

  /**
   * Metadata associated with the binary, containing tags
   * @return metadata
   */
  @Valid 
  @Schema(name = "metadata", description = "Metadata associated with the binary, containing tags", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("metadata")
  public List<@Valid BinaryMetadata> getMetadata() {
    return metadata;
  }

  public void setMetadata(List<@Valid BinaryMetadata> metadata) {
    this.metadata = metadata;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BinaryInfo binaryInfo = (BinaryInfo) o;
    // List equality is order-sensitive, so the same metadata entries in another order make two
    // instances unequal.
    return Objects.equals(this.fileName, binaryInfo.fileName) &&
        Objects.equals(this.relativeDownloadUrlPath, binaryInfo.relativeDownloadUrlPath) &&
        Objects.equals(this.metadata, binaryInfo.metadata);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fileName, relativeDownloadUrlPath, metadata);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BinaryInfo {\n");
    sb.append("    fileName: ").append(toIndentedString(fileName)).append("\n");
    sb.append("    relativeDownloadUrlPath: ").append(toIndentedString(relativeDownloadUrlPath)).append("\n");
    sb.append("    metadata: ").append(toIndentedString(metadata)).append("\n");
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
    // Indents every line after the first by four spaces so nested output lines up under its field
    // label, e.g. "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
    // The copy holds the same metadata list object, so items added through either instance appear
    // in both.
    Builder builder = new Builder();
    return builder.copyOf(this);
  }

  /**
   * Returns a builder for {@link BinaryInfo}
   */
  public static BinaryInfo.Builder builder() {
    return new Builder();
  }

  /**
   * Builder for {@link BinaryInfo}
   */
  public static class Builder {

    /**
     * The only object the builder writes into; build sets it to null, after which any further
     * builder setter throws NullPointerException.
     */
    private BinaryInfo instance;

    public Builder() {
      this(new BinaryInfo());
    }

    protected Builder(BinaryInfo instance) {
      this.instance = instance;
    }

    protected Builder copyOf(BinaryInfo value) {
      instance.setFileName(value.fileName);
      instance.setRelativeDownloadUrlPath(value.relativeDownloadUrlPath);
      instance.setMetadata(value.metadata);
      return this;
    }

    public BinaryInfo.Builder fileName(String fileName) {
      instance.fileName(fileName);
      return this;
    }

    public BinaryInfo.Builder relativeDownloadUrlPath(String relativeDownloadUrlPath) {
      instance.relativeDownloadUrlPath(relativeDownloadUrlPath);
      return this;
    }

    public BinaryInfo.Builder metadata(List<@Valid BinaryMetadata> metadata) {
      instance.metadata(metadata);
      return this;
    }

    /**
     * returns a built {@link BinaryInfo}
     */
    public BinaryInfo build() {
      try {
        // The return value is taken before the finally block clears the field, so the caller gets
        // the filled instance and a second build returns null.
        return instance;
      } finally {
        // ensure that this.instance is not reused
        instance = null;
      }
    }

    @Override
    public String toString() {
      return getClass() + "=(" + instance + ")";
    }
  }

}
