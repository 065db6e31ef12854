/*
 * Carries an update request as a mutable Jackson bean with three properties: a target id, a depot
 * spec and a backup config spec. Each is set through a chaining method or a plain setter and read
 * through an annotated getter. All three use the mapper's default inclusion rule, so under a
 * NON_NULL default an unset part is left out of the JSON. equals, hashCode and toString all cover
 * the same three fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;
import java.util.UUID;

@JsonPropertyOrder({
  SddcLcmUpdateSpec.JSON_PROPERTY_SDDC_LCM_ID,
  SddcLcmUpdateSpec.JSON_PROPERTY_FLEET_DEPOT,
  SddcLcmUpdateSpec.JSON_PROPERTY_BACKUP_CONFIG_SPEC,
})


public class SddcLcmUpdateSpec {
  // Unlike the id in the other two models, this key is sddcLcmId, and it is neither marked
  // @Nonnull nor forced into the output when null.
  public static final String JSON_PROPERTY_SDDC_LCM_ID = "sddcLcmId";
  private UUID sddcLcmId;

  public static final String JSON_PROPERTY_FLEET_DEPOT = "fleetDepot";
  private FleetDepotSpec fleetDepot;

  public static final String JSON_PROPERTY_BACKUP_CONFIG_SPEC = "backupConfigSpec";
  private BackupConfigSpec backupConfigSpec;

  // Jackson uses this constructor to create the object before it calls the setters, and every
  // field starts null.
  public SddcLcmUpdateSpec() {
  }

  // Stores the id unchecked and returns this for chaining, so new
  // SddcLcmUpdateSpec().sddcLcmId(u).fleetDepot(d) leaves backupConfigSpec null.
  public SddcLcmUpdateSpec sddcLcmId(UUID sddcLcmId) {
    
    this.sddcLcmId = sddcLcmId;
    return this;
  }

  @Nullable
  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public UUID getSddcLcmId() {
    return sddcLcmId;
  }


  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcLcmId(UUID sddcLcmId) {
    this.sddcLcmId = sddcLcmId;
  }


  public SddcLcmUpdateSpec fleetDepot(FleetDepotSpec fleetDepot) {
    
    this.fleetDepot = fleetDepot;
    return this;
  }

  @Nullable
  @JsonProperty(JSON_PROPERTY_FLEET_DEPOT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public FleetDepotSpec getFleetDepot() {
    return fleetDepot;
  }


  @JsonProperty(JSON_PROPERTY_FLEET_DEPOT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFleetDepot(FleetDepotSpec fleetDepot) {
    this.fleetDepot = fleetDepot;
  }


  public SddcLcmUpdateSpec backupConfigSpec(BackupConfigSpec backupConfigSpec) {
    
    this.backupConfigSpec = backupConfigSpec;
    return this;
  }

  @Nullable
  @JsonProperty(JSON_PROPERTY_BACKUP_CONFIG_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BackupConfigSpec getBackupConfigSpec() {
    return backupConfigSpec;
  }


  @JsonProperty(JSON_PROPERTY_BACKUP_CONFIG_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setBackupConfigSpec(BackupConfigSpec backupConfigSpec) {
    this.backupConfigSpec = backupConfigSpec;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass check keeps subclass instances unequal to this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SddcLcmUpdateSpec sddcLcmUpdateSpec = (SddcLcmUpdateSpec) o;
    // Compares all three fields with null-safe equality, so two specs in which only an equal
    // sddcLcmId is set are equal.
    return Objects.equals(this.sddcLcmId, sddcLcmUpdateSpec.sddcLcmId) &&
        Objects.equals(this.fleetDepot, sddcLcmUpdateSpec.fleetDepot) &&
        Objects.equals(this.backupConfigSpec, sddcLcmUpdateSpec.backupConfigSpec);
  }


  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so every spec with all three fields null gets
    // the same hash.
    return Objects.hash(sddcLcmId, fleetDepot, backupConfigSpec);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SddcLcmUpdateSpec {\n");
    sb.append("    sddcLcmId: ").append(toIndentedString(sddcLcmId)).append("\n");
    sb.append("    fleetDepot: ").append(toIndentedString(fleetDepot)).append("\n");
    sb.append("    backupConfigSpec: ").append(toIndentedString(backupConfigSpec)).append("\n");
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
    // Indents the lines of a nested value four spaces, so a nested spec's dump lines up under its
    // key.
    return o.toString().replace("\n", "\n    ");
  }

}
