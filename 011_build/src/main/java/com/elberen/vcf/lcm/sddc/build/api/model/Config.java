/*
 * Gathers a service record: an id, a version, a status, a FleetLcm entry, an SDDC group id and
 * name, the SddcManager and Vcenter entries and a list of VspCluster entries. None of the nine
 * fields is marked required. Jackson reads and writes each field through its @JsonProperty getter,
 * and @Valid on the object getters and list elements lets Bean Validation check the nested types.
 * Fields are set through fluent methods that return this, plain setters or the one-shot Builder,
 * and equals, hashCode and toString cover all nine fields in the same order.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Every field starts null except vspClusters, which starts as an empty list; nothing enforces a
 * field being present.
 */
public class Config {

  /**
   * Held as a UUID, so Jackson must parse the JSON string into a UUID, and text it cannot parse
   * fails deserialization instead of being stored.
   */
  private UUID id;

  private String version;

  private ServiceStatus status;

  private FleetLcm fleetLcm;

  /**
   * Stored as a free-form String with no format check, unlike id, which is a UUID.
   */
  private String sddcGroupId;

  private String sddcGroupName;

  private SddcManager sddcManager;

  private Vcenter vcenter;

  /**
   * Starts empty so addVspClustersItem can append on a fresh instance; setters may still replace
   * it with null.
   */
  @Valid
  private List<@Valid VspCluster> vspClusters = new ArrayList<>();

  public Config() {
  	super();
  }

  /**
   * Each fluent setter returns this, so calls chain, as in new
   * Config().id(u).version("v").status(s), each assigning one field.
   */
  public Config id(UUID id) {
    this.id = id;
    return this;
  }

  /**
   * @return id
   */
  @Valid
  @Schema(name = "id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public UUID getId() {
    return id;
  }

  public void setId(UUID id) {
    this.id = id;
  }

  public Config version(String version) {
    this.version = version;
    return this;
  }

  /**
   * @return version
   */
  @Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("version")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public Config status(ServiceStatus status) {
    this.status = status;
    return this;
  }

  /**
   * @return status
   */
  @Valid
  @Schema(name = "status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("status")
  public ServiceStatus getStatus() {
    return status;
  }

  public void setStatus(ServiceStatus status) {
    this.status = status;
  }

  public Config fleetLcm(FleetLcm fleetLcm) {
    this.fleetLcm = fleetLcm;
    return this;
  }

  /**
   * @return fleetLcm
   */
  @Valid
  @Schema(name = "fleetLcm", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("fleetLcm")
  public FleetLcm getFleetLcm() {
    return fleetLcm;
  }

  public void setFleetLcm(FleetLcm fleetLcm) {
    this.fleetLcm = fleetLcm;
  }

  public Config sddcGroupId(String sddcGroupId) {
    this.sddcGroupId = sddcGroupId;
    return this;
  }

  /**
   * SDDC Group identifier.
   * @return sddcGroupId
   */
  @Schema(name = "sddcGroupId", description = "SDDC Group identifier.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("sddcGroupId")
  public String getSddcGroupId() {
    return sddcGroupId;
  }

  public void setSddcGroupId(String sddcGroupId) {
    this.sddcGroupId = sddcGroupId;
  }

  public Config sddcGroupName(String sddcGroupName) {
    this.sddcGroupName = sddcGroupName;
    return this;
  }

  /**
   * SDDC Group name.
   * @return sddcGroupName
   */
  @Schema(name = "sddcGroupName", description = "SDDC Group name.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("sddcGroupName")
  public String getSddcGroupName() {
    return sddcGroupName;
  }

  public void setSddcGroupName(String sddcGroupName) {
    this.sddcGroupName = sddcGroupName;
  }

  public Config sddcManager(SddcManager sddcManager) {
    this.sddcManager = sddcManager;
    return this;
  }

  /**
   * @return sddcManager
   */
  @Valid
  @Schema(name = "sddcManager", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("sddcManager")
  public SddcManager getSddcManager() {
    return sddcManager;
  }

  public void setSddcManager(SddcManager sddcManager) {
    this.sddcManager = sddcManager;
  }

  public Config vcenter(Vcenter vcenter) {
    this.vcenter = vcenter;
    return this;
  }

  /**
   * @return vcenter
   */
  @Valid
  @Schema(name = "vcenter", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("vcenter")
  public Vcenter getVcenter() {
    return vcenter;
  }

  public void setVcenter(Vcenter vcenter) {
    this.vcenter = vcenter;
  }

  /**
   * Keeps the caller's list reference rather than a copy, so later edits to that list show in this
   * Config.
   */
  public Config vspClusters(List<@Valid VspCluster> vspClusters) {
    this.vspClusters = vspClusters;
    return this;
  }

  public Config addVspClustersItem(VspCluster vspClustersItem) {
    // Rebuilds the list when vspClusters was set to null, so appending never fails; null and
    // duplicate clusters are appended as given.
    if (this.vspClusters == null) {
      this.vspClusters = new ArrayList<>();
    }
    this.vspClusters.add(vspClustersItem);
    return this;
  }

  /**
   * @return vspClusters
   */
  @Valid
  @Schema(name = "vspClusters", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("vspClusters")
  public List<@Valid VspCluster> getVspClusters() {
    return vspClusters;
  }

  public void setVspClusters(List<@Valid VspCluster> vspClusters) {
    this.vspClusters = vspClusters;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // getClass comparison means a subclass instance is never equal to a plain Config, even with
    // identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Config config = (Config) o;
    return Objects.equals(this.id, config.id) &&
        Objects.equals(this.version, config.version) &&
        Objects.equals(this.status, config.status) &&
        Objects.equals(this.fleetLcm, config.fleetLcm) &&
        Objects.equals(this.sddcGroupId, config.sddcGroupId) &&
        Objects.equals(this.sddcGroupName, config.sddcGroupName) &&
        Objects.equals(this.sddcManager, config.sddcManager) &&
        Objects.equals(this.vcenter, config.vcenter) &&
        Objects.equals(this.vspClusters, config.vspClusters);
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares, keeping the two consistent; because
    // vspClusters is mutable, adding a cluster changes the hash of a Config already held in a
    // hash-based collection.
    return Objects.hash(id, version, status, fleetLcm, sddcGroupId, sddcGroupName, sddcManager, vcenter, vspClusters);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Config {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    fleetLcm: ").append(toIndentedString(fleetLcm)).append("\n");
    sb.append("    sddcGroupId: ").append(toIndentedString(sddcGroupId)).append("\n");
    sb.append("    sddcGroupName: ").append(toIndentedString(sddcGroupName)).append("\n");
    sb.append("    sddcManager: ").append(toIndentedString(sddcManager)).append("\n");
    sb.append("    vcenter: ").append(toIndentedString(vcenter)).append("\n");
    sb.append("    vspClusters: ").append(toIndentedString(vspClusters)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested output by four spaces after each newline: a vcenter printing "V {\n  n: 1\n}"
    // is emitted as "V {\n      n: 1\n    }".
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Builder for {@link Config}.
   */
  public static class Builder {
  	private Config instance;

    public Builder() {
    	this(new Config());
    }

    protected Builder(Config instance) {
   	this.instance = instance;
    }

    /**
     * Copies references, not nested objects, so the built Config shares vspClusters, sddcManager,
     * vcenter and the other nested objects with the source.
     */
    protected Builder copyOf(Config value) {
  	this.instance.setId(value.id);
  	this.instance.setVersion(value.version);
  	this.instance.setStatus(value.status);
  	this.instance.setFleetLcm(value.fleetLcm);
  	this.instance.setSddcGroupId(value.sddcGroupId);
  	this.instance.setSddcGroupName(value.sddcGroupName);
  	this.instance.setSddcManager(value.sddcManager);
  	this.instance.setVcenter(value.vcenter);
  	this.instance.setVspClusters(value.vspClusters);
  	return this;
    }

    public Builder id(UUID id) {
    this.instance.id(id);
    return this;
    }

    public Builder version(String version) {
    this.instance.version(version);
    return this;
    }

    public Builder status(ServiceStatus status) {
    this.instance.status(status);
    return this;
    }

    public Builder fleetLcm(FleetLcm fleetLcm) {
    this.instance.fleetLcm(fleetLcm);
    return this;
    }

    public Builder sddcGroupId(String sddcGroupId) {
    this.instance.sddcGroupId(sddcGroupId);
    return this;
    }

    public Builder sddcGroupName(String sddcGroupName) {
    this.instance.sddcGroupName(sddcGroupName);
    return this;
    }

    public Builder sddcManager(SddcManager sddcManager) {
    this.instance.sddcManager(sddcManager);
    return this;
    }

    public Builder vcenter(Vcenter vcenter) {
    this.instance.vcenter(vcenter);
    return this;
    }

    public Builder vspClusters(List<@Valid VspCluster> vspClusters) {
    this.instance.vspClusters(vspClusters);
    return this;
    }

    /**
     * returns a built Config instance.
     *
     * The builder is not reusable.
     */
    public Config build() {
      // The finally block nulls the field after the return value is taken, so only the first build
      // returns the Config; later calls return null and later setters throw NullPointerException.
      try {
        return this.instance;
      } finally {
       	// ensure that this.instance is not reused
        this.instance = null;
      }
    }

    @Override
    public String toString() {
    // After build the field is null, and string concatenation then prints "null" inside the
    // parentheses instead of failing.
    return getClass() + "=(" + instance + ")";
    }
  }

  /**
   * Create a builder with no initialized field.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
  // The new Builder's own empty instance is overwritten field by field from this Config, giving a
  // shallow copy that can be changed and built without touching this object's scalar fields.
  Builder builder = new Builder();
  return builder.copyOf(this);
  }


}
