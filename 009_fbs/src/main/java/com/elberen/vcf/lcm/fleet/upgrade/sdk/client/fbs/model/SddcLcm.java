/*
 * Holds one SDDC LCM record as a mutable Jackson bean with twelve properties, each set through a
 * chaining method that returns this or a plain setter, and read through an annotated getter.
 * Jackson fills it through the annotated setters and writes it through the annotated getters, in
 * the key order fixed by the property order list. Four properties (id, fqdn, sddcGroupId,
 * sddcGroupName) are written even when null, and the rest follow whatever inclusion rule the class
 * or mapper defaults supply. No method validates its input, and equals, hashCode and toString all
 * cover the same twelve fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Fixes the key order of serialized output no matter how the fields are declared, and a property
 * added to the class but left off this list is written after the listed ones.
 */
@JsonPropertyOrder({
  SddcLcm.JSON_PROPERTY_ID,
  SddcLcm.JSON_PROPERTY_FQDN,
  SddcLcm.JSON_PROPERTY_IS_PRIMARY,
  SddcLcm.JSON_PROPERTY_SDDC_GROUP_ID,
  SddcLcm.JSON_PROPERTY_SDDC_GROUP_NAME,
  SddcLcm.JSON_PROPERTY_SDDC_GROUP_FQDN,
  SddcLcm.JSON_PROPERTY_SDDC_GROUP_CERTIFICATE,
  SddcLcm.JSON_PROPERTY_VCENTER,
  SddcLcm.JSON_PROPERTY_VSP_CLUSTERS,
  SddcLcm.JSON_PROPERTY_FLEET_DEPOT,
  SddcLcm.JSON_PROPERTY_BACKUP_CONFIG,
  SddcLcm.JSON_PROPERTY_STATUS,
})


public class SddcLcm {
  // Each JSON_PROPERTY_ constant is the wire key shared by the order list and by the getter and
  // setter annotations, so renaming a key means changing only its constant.
  public static final String JSON_PROPERTY_ID = "id";
  private UUID id;

  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;

  public static final String JSON_PROPERTY_IS_PRIMARY = "isPrimary";
  // Declared as Boolean rather than boolean, so an absent key stays null and can be told apart
  // from false, and code that unboxes it must check for null first.
  private Boolean isPrimary;

  public static final String JSON_PROPERTY_SDDC_GROUP_ID = "sddcGroupId";
  private String sddcGroupId;

  public static final String JSON_PROPERTY_SDDC_GROUP_NAME = "sddcGroupName";
  private String sddcGroupName;

  public static final String JSON_PROPERTY_SDDC_GROUP_FQDN = "sddcGroupFqdn";
  private String sddcGroupFqdn;

  public static final String JSON_PROPERTY_SDDC_GROUP_CERTIFICATE = "sddcGroupCertificate";
  private String sddcGroupCertificate;

  public static final String JSON_PROPERTY_VCENTER = "vcenter";
  private Vcenter vcenter;

  public static final String JSON_PROPERTY_VSP_CLUSTERS = "vspClusters";
  // Starts as an empty list rather than null, so addVspClustersItem can append at once, and a
  // fresh instance serializes the key as an empty array unless the mapper's inclusion rule drops
  // empty values.
  private List<VspCluster> vspClusters = new ArrayList<>();

  public static final String JSON_PROPERTY_FLEET_DEPOT = "fleetDepot";
  private FleetDepot fleetDepot;

  public static final String JSON_PROPERTY_BACKUP_CONFIG = "backupConfig";
  private BackupConfig backupConfig;

  public static final String JSON_PROPERTY_STATUS = "status";
  private ServiceStatus status;

  // Jackson uses this no-argument constructor to create the object before it calls the setters,
  // and every field except vspClusters starts null.
  public SddcLcm() {
  }

  // Chaining form of setId that stores the value unchecked, null included despite the getter's
  // @Nonnull, and returns this so calls like new SddcLcm().id(u).fqdn(f) can be strung together.
  public SddcLcm id(UUID id) {
    
    this.id = id;
    return this;
  }

  /**
   * The id of the SDDC LCM.
   * @return id
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public UUID getId() {
    return id;
  }


  // Jackson calls the annotated setters when reading JSON, so a key that is present with the value
  // null stores null here.
  @JsonProperty(JSON_PROPERTY_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setId(UUID id) {
    this.id = id;
  }


  public SddcLcm fqdn(String fqdn) {
    
    this.fqdn = fqdn;
    return this;
  }

  /**
   * FQDN of the SDDC LCM.
   * @return fqdn
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getFqdn() {
    return fqdn;
  }


  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
  }


  public SddcLcm isPrimary(Boolean isPrimary) {
    
    this.isPrimary = isPrimary;
    return this;
  }

  /**
   * boolean true for primary LCM, false for non-primary
   * @return isPrimary
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_IS_PRIMARY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Boolean getIsPrimary() {
    return isPrimary;
  }


  @JsonProperty(JSON_PROPERTY_IS_PRIMARY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsPrimary(Boolean isPrimary) {
    this.isPrimary = isPrimary;
  }


  public SddcLcm sddcGroupId(String sddcGroupId) {
    
    this.sddcGroupId = sddcGroupId;
    return this;
  }

  /**
   * Id of the SDDC group this associated with. 
   * @return sddcGroupId
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getSddcGroupId() {
    return sddcGroupId;
  }


  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setSddcGroupId(String sddcGroupId) {
    this.sddcGroupId = sddcGroupId;
  }


  public SddcLcm sddcGroupName(String sddcGroupName) {
    
    this.sddcGroupName = sddcGroupName;
    return this;
  }

  /**
   * Name of the SDDC group this is associated with. 
   * @return sddcGroupName
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_NAME)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getSddcGroupName() {
    return sddcGroupName;
  }


  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_NAME)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setSddcGroupName(String sddcGroupName) {
    this.sddcGroupName = sddcGroupName;
  }


  public SddcLcm sddcGroupFqdn(String sddcGroupFqdn) {
    
    this.sddcGroupFqdn = sddcGroupFqdn;
    return this;
  }

  /**
   * FQDN of the SDDC group this is associated with. 
   * @return sddcGroupFqdn
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getSddcGroupFqdn() {
    return sddcGroupFqdn;
  }


  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcGroupFqdn(String sddcGroupFqdn) {
    this.sddcGroupFqdn = sddcGroupFqdn;
  }


  public SddcLcm sddcGroupCertificate(String sddcGroupCertificate) {
    
    this.sddcGroupCertificate = sddcGroupCertificate;
    return this;
  }

  /**
   * Certificate for the SDDC group. 
   * @return sddcGroupCertificate
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_CERTIFICATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getSddcGroupCertificate() {
    return sddcGroupCertificate;
  }


  @JsonProperty(JSON_PROPERTY_SDDC_GROUP_CERTIFICATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcGroupCertificate(String sddcGroupCertificate) {
    this.sddcGroupCertificate = sddcGroupCertificate;
  }


  public SddcLcm vcenter(Vcenter vcenter) {
    
    this.vcenter = vcenter;
    return this;
  }

  /**
   * vCenter associated with this SDDC LCM
   * @return vcenter
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_VCENTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Vcenter getVcenter() {
    return vcenter;
  }


  @JsonProperty(JSON_PROPERTY_VCENTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVcenter(Vcenter vcenter) {
    this.vcenter = vcenter;
  }


  // Stores the caller's list object itself, so later changes the caller makes to that list show up
  // here, and passing null replaces the empty default with null.
  public SddcLcm vspClusters(List<VspCluster> vspClusters) {
    
    this.vspClusters = vspClusters;
    return this;
  }

  // Appends one cluster, first building a new empty ArrayList if the list was set to null, so
  // after setVspClusters(null) and then addVspClustersItem(c) the list is [c].
  public SddcLcm addVspClustersItem(VspCluster vspClustersItem) {
    if (this.vspClusters == null) {
      this.vspClusters = new ArrayList<>();
    }
    // If the stored list was supplied by a caller as an unmodifiable list, this add throws
    // UnsupportedOperationException.
    this.vspClusters.add(vspClustersItem);
    return this;
  }

  /**
   * List of VSP clusters associated with this SDDC LCM.
   * @return vspClusters
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_VSP_CLUSTERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<VspCluster> getVspClusters() {
    // Returns the live list, so a caller that adds or removes clusters through it changes this
    // object's equals and hashCode results.
    return vspClusters;
  }


  @JsonProperty(JSON_PROPERTY_VSP_CLUSTERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVspClusters(List<VspCluster> vspClusters) {
    this.vspClusters = vspClusters;
  }


  public SddcLcm fleetDepot(FleetDepot fleetDepot) {
    
    this.fleetDepot = fleetDepot;
    return this;
  }

  @Nullable
  @JsonProperty(JSON_PROPERTY_FLEET_DEPOT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public FleetDepot getFleetDepot() {
    return fleetDepot;
  }


  @JsonProperty(JSON_PROPERTY_FLEET_DEPOT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFleetDepot(FleetDepot fleetDepot) {
    this.fleetDepot = fleetDepot;
  }


  public SddcLcm backupConfig(BackupConfig backupConfig) {
    
    this.backupConfig = backupConfig;
    return this;
  }

  @Nullable
  @JsonProperty(JSON_PROPERTY_BACKUP_CONFIG)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BackupConfig getBackupConfig() {
    return backupConfig;
  }


  @JsonProperty(JSON_PROPERTY_BACKUP_CONFIG)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setBackupConfig(BackupConfig backupConfig) {
    this.backupConfig = backupConfig;
  }


  public SddcLcm status(ServiceStatus status) {
    
    this.status = status;
    return this;
  }

  @Nullable
  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public ServiceStatus getStatus() {
    return status;
  }


  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setStatus(ServiceStatus status) {
    this.status = status;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass rather than instanceof means an instance of any subclass never equals an
    // SddcLcm, even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SddcLcm sddcLcm = (SddcLcm) o;
    // Compares all twelve fields with null-safe equality, and the list compares element by element
    // in order, so an empty list and a null list differ and new SddcLcm() does not equal new
    // SddcLcm().vspClusters(null).
    return Objects.equals(this.id, sddcLcm.id) &&
        Objects.equals(this.fqdn, sddcLcm.fqdn) &&
        Objects.equals(this.isPrimary, sddcLcm.isPrimary) &&
        Objects.equals(this.sddcGroupId, sddcLcm.sddcGroupId) &&
        Objects.equals(this.sddcGroupName, sddcLcm.sddcGroupName) &&
        Objects.equals(this.sddcGroupFqdn, sddcLcm.sddcGroupFqdn) &&
        Objects.equals(this.sddcGroupCertificate, sddcLcm.sddcGroupCertificate) &&
        Objects.equals(this.vcenter, sddcLcm.vcenter) &&
        Objects.equals(this.vspClusters, sddcLcm.vspClusters) &&
        Objects.equals(this.fleetDepot, sddcLcm.fleetDepot) &&
        Objects.equals(this.backupConfig, sddcLcm.backupConfig) &&
        Objects.equals(this.status, sddcLcm.status);
  }


  @Override
  public int hashCode() {
    // Hashes the same twelve fields that equals compares, which keeps the two consistent, and
    // changing any field while the object sits in a HashSet or serves as a HashMap key leaves it
    // filed under its old hash.
    return Objects.hash(id, fqdn, isPrimary, sddcGroupId, sddcGroupName, sddcGroupFqdn, sddcGroupCertificate, vcenter, vspClusters, fleetDepot, backupConfig, status);
  }

  @Override
  public String toString() {
    // Builds a multi-line dump with one field per line, each indented four spaces, and passes
    // every value through toIndentedString so the lines of nested model objects stay aligned.
    StringBuilder sb = new StringBuilder();
    sb.append("class SddcLcm {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
    sb.append("    isPrimary: ").append(toIndentedString(isPrimary)).append("\n");
    sb.append("    sddcGroupId: ").append(toIndentedString(sddcGroupId)).append("\n");
    sb.append("    sddcGroupName: ").append(toIndentedString(sddcGroupName)).append("\n");
    sb.append("    sddcGroupFqdn: ").append(toIndentedString(sddcGroupFqdn)).append("\n");
    sb.append("    sddcGroupCertificate: ").append(toIndentedString(sddcGroupCertificate)).append("\n");
    sb.append("    vcenter: ").append(toIndentedString(vcenter)).append("\n");
    sb.append("    vspClusters: ").append(toIndentedString(vspClusters)).append("\n");
    sb.append("    fleetDepot: ").append(toIndentedString(fleetDepot)).append("\n");
    sb.append("    backupConfig: ").append(toIndentedString(backupConfig)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Prints a null field as the text null instead of calling toString on it.
    if (o == null) {
      return "null";
    }
    // Pushes every line after the first four spaces further right, so a nested value printing
    // "a\nb" becomes "a\n    b" and sits one level deeper in this object's output.
    return o.toString().replace("\n", "\n    ");
  }

}
