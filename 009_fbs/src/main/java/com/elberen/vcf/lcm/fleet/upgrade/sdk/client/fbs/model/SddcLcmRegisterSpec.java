/*
 * Carries the body of a register request as a mutable Jackson bean with six properties, each set
 * through a chaining method or a plain setter and read through an annotated getter. Jackson fills
 * it through the annotated setters and writes it through the getters, in the key order fixed by
 * the property order list. The keys id, fqdn, platformFqdn and sddcGroup are written even when
 * null, while fleetDepot and vcenter follow the mapper's default inclusion. Unlike SddcLcm, it
 * nests spec types and has no list field, and none of its setters check their input.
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
 * Keys are written in this order regardless of the order in which the fields are declared.
 */
@JsonPropertyOrder({
  SddcLcmRegisterSpec.JSON_PROPERTY_ID,
  SddcLcmRegisterSpec.JSON_PROPERTY_FQDN,
  SddcLcmRegisterSpec.JSON_PROPERTY_PLATFORM_FQDN,
  SddcLcmRegisterSpec.JSON_PROPERTY_SDDC_GROUP,
  SddcLcmRegisterSpec.JSON_PROPERTY_FLEET_DEPOT,
  SddcLcmRegisterSpec.JSON_PROPERTY_VCENTER,
})


public class SddcLcmRegisterSpec {
  public static final String JSON_PROPERTY_ID = "id";
  private UUID id;

  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;

  public static final String JSON_PROPERTY_PLATFORM_FQDN = "platformFqdn";
  private String platformFqdn;

  public static final String JSON_PROPERTY_SDDC_GROUP = "sddcGroup";
  private SddcGroupSpec sddcGroup;

  public static final String JSON_PROPERTY_FLEET_DEPOT = "fleetDepot";
  private FleetDepotSpec fleetDepot;

  public static final String JSON_PROPERTY_VCENTER = "vcenter";
  private VcenterSpec vcenter;

  // All six fields start null, so a spec built with only some of the chaining calls still
  // serializes the four always-written keys, as nulls.
  public SddcLcmRegisterSpec() {
  }

  // Stores the value even when it is null despite the getter's @Nonnull, so nothing here ensures
  // the required values were supplied before the spec is sent.
  public SddcLcmRegisterSpec id(UUID id) {
    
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


  @JsonProperty(JSON_PROPERTY_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setId(UUID id) {
    this.id = id;
  }


  public SddcLcmRegisterSpec fqdn(String fqdn) {
    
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


  public SddcLcmRegisterSpec platformFqdn(String platformFqdn) {
    
    this.platformFqdn = platformFqdn;
    return this;
  }

  /**
   * FQDN of the Platform associated with the SDDC LCM.
   * @return platformFqdn
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_PLATFORM_FQDN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getPlatformFqdn() {
    return platformFqdn;
  }


  @JsonProperty(JSON_PROPERTY_PLATFORM_FQDN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setPlatformFqdn(String platformFqdn) {
    this.platformFqdn = platformFqdn;
  }


  // Stores the nested group spec by reference, so later edits to that SddcGroupSpec object change
  // what this spec serializes and what its equals and hashCode return.
  public SddcLcmRegisterSpec sddcGroup(SddcGroupSpec sddcGroup) {
    
    this.sddcGroup = sddcGroup;
    return this;
  }

  // Marked ALWAYS, so an unset group is written as an explicit null key rather than left out.
  @Nonnull
  @JsonProperty(JSON_PROPERTY_SDDC_GROUP)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public SddcGroupSpec getSddcGroup() {
    return sddcGroup;
  }


  @JsonProperty(JSON_PROPERTY_SDDC_GROUP)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setSddcGroup(SddcGroupSpec sddcGroup) {
    this.sddcGroup = sddcGroup;
  }


  public SddcLcmRegisterSpec fleetDepot(FleetDepotSpec fleetDepot) {
    
    this.fleetDepot = fleetDepot;
    return this;
  }

  // USE_DEFAULTS defers to the class or mapper inclusion setting, so whether a null fleetDepot is
  // written or omitted depends on how the mapper is configured.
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


  public SddcLcmRegisterSpec vcenter(VcenterSpec vcenter) {
    
    this.vcenter = vcenter;
    return this;
  }

  @Nullable
  @JsonProperty(JSON_PROPERTY_VCENTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public VcenterSpec getVcenter() {
    return vcenter;
  }


  @JsonProperty(JSON_PROPERTY_VCENTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVcenter(VcenterSpec vcenter) {
    this.vcenter = vcenter;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass check keeps subclass instances unequal to this class even when their fields
    // match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SddcLcmRegisterSpec sddcLcmRegisterSpec = (SddcLcmRegisterSpec) o;
    // Compares all six fields with null-safe equality, and the nested specs compare through their
    // own equals methods.
    return Objects.equals(this.id, sddcLcmRegisterSpec.id) &&
        Objects.equals(this.fqdn, sddcLcmRegisterSpec.fqdn) &&
        Objects.equals(this.platformFqdn, sddcLcmRegisterSpec.platformFqdn) &&
        Objects.equals(this.sddcGroup, sddcLcmRegisterSpec.sddcGroup) &&
        Objects.equals(this.fleetDepot, sddcLcmRegisterSpec.fleetDepot) &&
        Objects.equals(this.vcenter, sddcLcmRegisterSpec.vcenter);
  }


  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so specs that are equal also hash alike.
    return Objects.hash(id, fqdn, platformFqdn, sddcGroup, fleetDepot, vcenter);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SddcLcmRegisterSpec {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
    sb.append("    platformFqdn: ").append(toIndentedString(platformFqdn)).append("\n");
    sb.append("    sddcGroup: ").append(toIndentedString(sddcGroup)).append("\n");
    sb.append("    fleetDepot: ").append(toIndentedString(fleetDepot)).append("\n");
    sb.append("    vcenter: ").append(toIndentedString(vcenter)).append("\n");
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
    // Shifts the lines of a nested value four spaces right, so "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
