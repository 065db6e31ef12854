/*
 * Describes one node to deploy from an OVA: node type, version, repository, deployment spec, a
 * deployment mode limited to two enum values, and a free-form configuration map. Jackson maps each
 * field through its annotated getter, and the nested enum converts to and from its string form
 * through getValue() and fromValue(). equals(), hashCode() and toString() all cover the same six
 * fields and delegate to the nested objects' own methods.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;
import java.util.Objects;

/**
 * Specification of a node deployed from an OVA.
 */
@Schema(name = "OvaNodeSpec", description = "Specification of a node deployed from an OVA")
public class OvaNodeSpec {

  /**
   * Each constant's string equals its name, so the JSON text and the Java name match. Adding a
   * constant needs only a new entry, because fromValue() scans values().
   */
  public enum DeploymentModeEnum {
    DEPLOY_ONLY("DEPLOY_ONLY"),
    MONITOR_ONLY("MONITOR_ONLY");

    private final String value;

    DeploymentModeEnum(String value) {
      this.value = value;
    }

    /**
     * Serializes a constant as its string; for example, MONITOR_ONLY becomes the JSON string
     * "MONITOR_ONLY".
     */
    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static DeploymentModeEnum fromValue(String value) {
      // Linear, case-sensitive search: fromValue("MONITOR_ONLY") skips DEPLOY_ONLY and returns
      // MONITOR_ONLY, while "monitor_only" matches nothing.
      for (DeploymentModeEnum b : DeploymentModeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      // Reached for any unknown string and also for null, because b.value.equals(null) is false.
      // When Jackson is reading JSON, this exception makes deserialization fail.
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  private String nodeType;
  private String version;
  private ComponentRepository repository;
  private OvaDeploymentSpec deploymentSpec;
  private DeploymentModeEnum deploymentMode;
  /**
   * Values are untyped Objects, so whatever Jackson builds from the JSON (maps, lists, strings,
   * numbers) is stored as is. equals() compares maps by their entries, not by key order.
   */
  private Map<String, Object> configSpec;

  @Schema(name = "nodeType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("nodeType")
  public String getNodeType() {
    return nodeType;
  }

  public void setNodeType(String nodeType) {
    this.nodeType = nodeType;
  }

  @Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("version")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Schema(name = "repository", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("repository")
  public ComponentRepository getRepository() {
    return repository;
  }

  public void setRepository(ComponentRepository repository) {
    this.repository = repository;
  }

  @Schema(name = "deploymentSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("deploymentSpec")
  public OvaDeploymentSpec getDeploymentSpec() {
    return deploymentSpec;
  }

  public void setDeploymentSpec(OvaDeploymentSpec deploymentSpec) {
    this.deploymentSpec = deploymentSpec;
  }

  @Schema(name = "deploymentMode", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("deploymentMode")
  public DeploymentModeEnum getDeploymentMode() {
    return deploymentMode;
  }

  public void setDeploymentMode(DeploymentModeEnum deploymentMode) {
    // Takes the enum directly; strings pass through fromValue() only when Jackson reads JSON.
    this.deploymentMode = deploymentMode;
  }

  @Schema(name = "configSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("configSpec")
  public Map<String, Object> getConfigSpec() {
    return configSpec;
  }

  public void setConfigSpec(Map<String, Object> configSpec) {
    this.configSpec = configSpec;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OvaNodeSpec other = (OvaNodeSpec) o;
    return Objects.equals(this.nodeType, other.nodeType) &&
        Objects.equals(this.version, other.version) &&
        Objects.equals(this.repository, other.repository) &&
        Objects.equals(this.deploymentSpec, other.deploymentSpec) &&
        Objects.equals(this.deploymentMode, other.deploymentMode) &&
        Objects.equals(this.configSpec, other.configSpec);
  }

  @Override
  public int hashCode() {
    return Objects.hash(nodeType, version, repository, deploymentSpec, deploymentMode, configSpec);
  }

  @Override
  public String toString() {
    return "class OvaNodeSpec {" +
        " nodeType: " + nodeType +
        " version: " + version +
        " repository: " + repository +
        " deploymentSpec: " + deploymentSpec +
        " deploymentMode: " + deploymentMode +
        " configSpec: " + configSpec +
        " }";
  }
}
