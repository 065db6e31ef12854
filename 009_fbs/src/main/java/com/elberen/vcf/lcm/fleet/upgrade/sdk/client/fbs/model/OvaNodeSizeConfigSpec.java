/*
 * Describes the sizing of one OVA node: the node it applies to, a size value, and an optional
 * additional disk with its size and datastore id. Jackson serializes and deserializes it through
 * the annotated getters and setters, writing nodeId, size and additionalDiskSize even when null.
 * Callers can also chain the builder methods. equals, hashCode and toString cover all four fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;
import java.util.UUID;

/**
 * Size Config of the OVA
 */


@JsonPropertyOrder({
  // Fixes the JSON property order to nodeId, size, additionalDiskSize, then
  // additionalDiskDatastoreId.
  OvaNodeSizeConfigSpec.JSON_PROPERTY_NODE_ID,
  OvaNodeSizeConfigSpec.JSON_PROPERTY_SIZE,
  OvaNodeSizeConfigSpec.JSON_PROPERTY_ADDITIONAL_DISK_SIZE,
  OvaNodeSizeConfigSpec.JSON_PROPERTY_ADDITIONAL_DISK_DATASTORE_ID
})

public class OvaNodeSizeConfigSpec {
  public static final String JSON_PROPERTY_NODE_ID = "nodeId";
  private UUID nodeId;

  public static final String JSON_PROPERTY_SIZE = "size";
  private String size;

  public static final String JSON_PROPERTY_ADDITIONAL_DISK_SIZE = "additionalDiskSize";
  // A boxed Long, so the field can be null when no extra disk size is given; a primitive long
  // would default to 0 instead.
  private Long additionalDiskSize;

  public static final String JSON_PROPERTY_ADDITIONAL_DISK_DATASTORE_ID = "additionalDiskDatastoreId";
  private String additionalDiskDatastoreId;

  public OvaNodeSizeConfigSpec() { 
  }

  // Builder methods set one field and return this, so calls can be chained in any order.
  public OvaNodeSizeConfigSpec nodeId(UUID nodeId) {
    this.nodeId = nodeId;
    return this;
  }

   /**
   * Node Identifier
   * @return nodeId
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_NODE_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public UUID getNodeId() {
    return nodeId;
  }


  // ALWAYS inclusion means nodeId is written even when null, as "nodeId": null; size and
  // additionalDiskSize use the same setting.
  @JsonProperty(JSON_PROPERTY_NODE_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setNodeId(UUID nodeId) {
    this.nodeId = nodeId;
  }


  public OvaNodeSizeConfigSpec size(String size) {
    this.size = size;
    return this;
  }

   /**
   * Size of the node
   * @return size
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_SIZE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getSize() {
    return size;
  }


  @JsonProperty(JSON_PROPERTY_SIZE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setSize(String size) {
    this.size = size;
  }


  public OvaNodeSizeConfigSpec additionalDiskSize(Long additionalDiskSize) {
    this.additionalDiskSize = additionalDiskSize;
    return this;
  }

   /**
   * AdditionalDiskSize of the node
   * @return additionalDiskSize
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_ADDITIONAL_DISK_SIZE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public Long getAdditionalDiskSize() {
    return additionalDiskSize;
  }


  // Jackson reads a JSON number into this Long, and a JSON null leaves the field null.
  @JsonProperty(JSON_PROPERTY_ADDITIONAL_DISK_SIZE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setAdditionalDiskSize(Long additionalDiskSize) {
    this.additionalDiskSize = additionalDiskSize;
  }


  public OvaNodeSizeConfigSpec additionalDiskDatastoreId(String additionalDiskDatastoreId) {
    this.additionalDiskDatastoreId = additionalDiskDatastoreId;
    return this;
  }

   /**
   * Datastore id of the node
   * @return additionalDiskDatastoreId
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_ADDITIONAL_DISK_DATASTORE_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getAdditionalDiskDatastoreId() {
    return additionalDiskDatastoreId;
  }


  // USE_DEFAULTS lets the mapper decide, so an unset datastore id may be left out of the JSON,
  // unlike the three ALWAYS fields.
  @JsonProperty(JSON_PROPERTY_ADDITIONAL_DISK_DATASTORE_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAdditionalDiskDatastoreId(String additionalDiskDatastoreId) {
    this.additionalDiskDatastoreId = additionalDiskDatastoreId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Only an object of exactly this runtime class can be equal; a null argument or a subclass
    // returns false.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OvaNodeSizeConfigSpec ovaNodeSizeConfigSpec = (OvaNodeSizeConfigSpec) o;
    // Objects.equals compares the boxed Long by value, so two specs with additionalDiskSize 10 are
    // equal even when they hold different Long instances.
    return Objects.equals(this.nodeId, ovaNodeSizeConfigSpec.nodeId) &&
        Objects.equals(this.size, ovaNodeSizeConfigSpec.size) &&
        Objects.equals(this.additionalDiskSize, ovaNodeSizeConfigSpec.additionalDiskSize) &&
        Objects.equals(this.additionalDiskDatastoreId, ovaNodeSizeConfigSpec.additionalDiskDatastoreId);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal specs always have equal hash codes.
    return Objects.hash(nodeId, size, additionalDiskSize, additionalDiskDatastoreId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OvaNodeSizeConfigSpec {\n");
    sb.append("    nodeId: ").append(toIndentedString(nodeId)).append("\n");
    sb.append("    size: ").append(toIndentedString(size)).append("\n");
    sb.append("    additionalDiskSize: ").append(toIndentedString(additionalDiskSize)).append("\n");
    sb.append("    additionalDiskDatastoreId: ").append(toIndentedString(additionalDiskDatastoreId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Returns the text null for a missing value and indents any line breaks by four spaces, so
  // nested output lines up under its field.
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
