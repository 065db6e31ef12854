/*
 * Holds the settings for a logs cluster as a mutable bean that Jackson reads and writes as a JSON
 * object with the keys numberOfNodes, ingress, size and migrationSpec. Values arrive through the
 * chainable fluent methods or through the plain setters Jackson calls when reading, and the
 * getters feed serialization. The nested ingress and migration objects are held by reference, so
 * their own equals, hashCode and toString take part in this object's.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Written JSON lists the keys in this order rather than in field or getter order.
 */
@JsonPropertyOrder(
  {
    OpsLogsConfigSpec.JSON_PROPERTY_NUMBER_OF_NODES,
    OpsLogsConfigSpec.JSON_PROPERTY_INGRESS,
    OpsLogsConfigSpec.JSON_PROPERTY_SIZE,
    OpsLogsConfigSpec.JSON_PROPERTY_MIGRATION_SPEC
  }
)
public class OpsLogsConfigSpec {

  /**
   * Number of VM nodes in the logs cluster.
   */
  public static final String JSON_PROPERTY_NUMBER_OF_NODES = "numberOfNodes";

  // Boxed, so an absent value stays null instead of becoming 0.
  private Integer numberOfNodes;

  /**
   * Ingress configuration for enabling access.
   */
  public static final String JSON_PROPERTY_INGRESS = "ingress";

  private OpsLogsConfigSpecIngress ingress;

  /**
   * Cluster node size.
   */
  public static final String JSON_PROPERTY_SIZE = "size";

  private String size;

  /**
   * Migration specification for Operations logs installation.
   */
  public static final String JSON_PROPERTY_MIGRATION_SPEC = "migrationSpec";

  private OpsLogsConfigSpecMigrationSpec migrationSpec;

  // Assigns the field and returns this same instance, so settings can be chained, as in new
  // OpsLogsConfigSpec().numberOfNodes(3).size(s).
  public OpsLogsConfigSpec numberOfNodes(Integer numberOfNodes) {
    this.numberOfNodes = numberOfNodes;
    return this;
  }

  /**
   * Number of VM nodes in the logs cluster.
   * @return numberOfNodes
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_NUMBER_OF_NODES)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public Integer getNumberOfNodes() {
    return numberOfNodes;
  }

  // The @Nonnull on the getter is only a marker and this setter accepts null; with Include.ALWAYS
  // a null is then written as an explicit JSON null instead of the key being dropped.
  @JsonProperty(JSON_PROPERTY_NUMBER_OF_NODES)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setNumberOfNodes(Integer numberOfNodes) {
    this.numberOfNodes = numberOfNodes;
  }

  public OpsLogsConfigSpec ingress(OpsLogsConfigSpecIngress ingress) {
    this.ingress = ingress;
    return this;
  }

  /**
   * Ingress configuration for enabling access.
   * @return ingress
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_INGRESS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OpsLogsConfigSpecIngress getIngress() {
    return ingress;
  }

  // USE_DEFAULTS hands inclusion to the class or mapper setting, so whether a null ingress appears
  // in the JSON depends on the mapper configuration.
  @JsonProperty(JSON_PROPERTY_INGRESS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIngress(OpsLogsConfigSpecIngress ingress) {
    this.ingress = ingress;
  }

  public OpsLogsConfigSpec size(String size) {
    this.size = size;
    return this;
  }

  /**
   * Cluster node size.
   * @return size
   */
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

  public OpsLogsConfigSpec migrationSpec(
    OpsLogsConfigSpecMigrationSpec migrationSpec
  ) {
    this.migrationSpec = migrationSpec;
    return this;
  }

  /**
   * Migration specification for Operations logs installation.
   * @return migrationSpec
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_MIGRATION_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OpsLogsConfigSpecMigrationSpec getMigrationSpec() {
    return migrationSpec;
  }

  @JsonProperty(JSON_PROPERTY_MIGRATION_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setMigrationSpec(
    OpsLogsConfigSpecMigrationSpec migrationSpec
  ) {
    this.migrationSpec = migrationSpec;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing with getClass means a subclass instance is never equal to a plain
    // OpsLogsConfigSpec.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OpsLogsConfigSpec opsLogsConfigSpec = (OpsLogsConfigSpec) o;
    return (
      Objects.equals(this.numberOfNodes, opsLogsConfigSpec.numberOfNodes) &&
      Objects.equals(this.ingress, opsLogsConfigSpec.ingress) &&
      Objects.equals(this.size, opsLogsConfigSpec.size) &&
      Objects.equals(this.migrationSpec, opsLogsConfigSpec.migrationSpec)
    );
  }

  @Override
  public int hashCode() {
    // Covers the same four fields as equals, so equal objects hash alike; every field is mutable,
    // so changing one after the object is used as a hash key changes its hash.
    return Objects.hash(numberOfNodes, ingress, size, migrationSpec);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OpsLogsConfigSpec {\n");
    sb
      .append("    numberOfNodes: ")
      .append(toIndentedString(numberOfNodes))
      .append("\n");
    sb
      .append("    ingress: ")
      .append(toIndentedString(ingress))
      .append("\n");
    sb
      .append("    size: ")
      .append(toIndentedString(size))
      .append("\n");
    sb
      .append("    migrationSpec: ")
      .append(toIndentedString(migrationSpec))
      .append("\n");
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
    // Text made of a, a newline and b comes back as a, a newline, four spaces and b, so a nested
    // object's lines sit under its key; text without newlines is returned unchanged.
    return o.toString().replace("\n", "\n    ");
  }
}
