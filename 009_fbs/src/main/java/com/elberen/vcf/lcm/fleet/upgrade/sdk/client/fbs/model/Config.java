/*
 * Carries an id and a deployment flavor string, mapped to JSON by Jackson. Each field has a
 * chained setter and a plain setter, and equality covers both fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Config {
  public static final String JSON_PROPERTY_ID = "id";
  private UUID id;
  public static final String JSON_PROPERTY_DEPLOYMENT_FLAVOR = "deploymentFlavor";
  /**
   * Kept as free text with no check on its value, so any flavor name the server sends is accepted
   * unchanged.
   */
  private String deploymentFlavor;

  public Config id(UUID id) { this.id = id; return this; }
  @JsonProperty(JSON_PROPERTY_ID) public UUID getId() { return id; }
  @JsonProperty(JSON_PROPERTY_ID) public void setId(UUID id) { this.id = id; }
  public Config deploymentFlavor(String deploymentFlavor) { this.deploymentFlavor = deploymentFlavor; return this; }
  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_FLAVOR) public String getDeploymentFlavor() { return deploymentFlavor; }
  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_FLAVOR) public void setDeploymentFlavor(String deploymentFlavor) { this.deploymentFlavor = deploymentFlavor; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    // Two configs with null ids and equal flavors compare as equal, because Objects.equals treats
    // two nulls as the same.
    if (o == null || getClass() != o.getClass()) { return false; }
    Config other = (Config) o;
    return Objects.equals(id, other.id) && Objects.equals(deploymentFlavor, other.deploymentFlavor);
  }
  @Override public int hashCode() { return Objects.hash(id, deploymentFlavor); }
  @Override public String toString() { return "Config{id=" + id + ", deploymentFlavor=" + deploymentFlavor + "}"; }
}
