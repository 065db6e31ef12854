/*
 * Holds one list of SddcLcmUpdateSpec items as a JSON model that Jackson maps under the key
 * "sddcLcmUpdateSpecs". Callers can build it with the chaining methods, which return the same
 * instance, or with the bean getter and setter that Jackson uses. Both paths read and write the
 * one list field. Equality, hashing and the text form all come from that list alone.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list of sddc-lcm-update-specs.
 */

@JsonPropertyOrder({
    SddcLcmUpdateSpecs.JSON_PROPERTY_SDDC_LCM_UPDATE_SPECS
})

public class SddcLcmUpdateSpecs {
  public static final String JSON_PROPERTY_SDDC_LCM_UPDATE_SPECS = "sddcLcmUpdateSpecs";
  // Starts as an empty ArrayList, but either setter can replace it with null or with the caller's
  // own list, which is then stored by reference, so later changes to that list show here.
  private List<SddcLcmUpdateSpec> sddcLcmUpdateSpecs = new ArrayList<>();

  public SddcLcmUpdateSpecs sddcLcmUpdateSpecs(List<SddcLcmUpdateSpec> sddcLcmUpdateSpecs) {

    this.sddcLcmUpdateSpecs = sddcLcmUpdateSpecs;
    return this;
  }

  public SddcLcmUpdateSpecs addSddcLcmUpdateSpecsItem(SddcLcmUpdateSpec sddcLcmUpdateSpecsItem) {
    // Re-creates the list when a setter left it null, so adding after setSddcLcmUpdateSpecs(null)
    // still works; a list passed in that rejects add, such as one from List.of, throws
    // UnsupportedOperationException here.
    if (this.sddcLcmUpdateSpecs == null) {
      this.sddcLcmUpdateSpecs = new ArrayList<>();
    }
    this.sddcLcmUpdateSpecs.add(sddcLcmUpdateSpecsItem);
    return this;
  }

   /**
   * A list of sddc-lcm-update-specs.
   * @return sddcLcmUpdateSpecs
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_SDDC_LCM_UPDATE_SPECS)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<SddcLcmUpdateSpec> getSddcLcmUpdateSpecs() {
    return sddcLcmUpdateSpecs;
  }


  // USE_DEFAULTS leaves it to the mapper's inclusion settings whether a null or empty list is
  // written.
  @JsonProperty(value = JSON_PROPERTY_SDDC_LCM_UPDATE_SPECS)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcLcmUpdateSpecs(List<SddcLcmUpdateSpec> sddcLcmUpdateSpecs) {
    this.sddcLcmUpdateSpecs = sddcLcmUpdateSpecs;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SddcLcmUpdateSpecs sddcLcmUpdateSpecs = (SddcLcmUpdateSpecs) o;
    // Two instances match when both lists are null or hold equal elements in the same order; the
    // getClass check above means a subclass instance never equals this class.
    return Objects.equals(this.sddcLcmUpdateSpecs, sddcLcmUpdateSpecs.sddcLcmUpdateSpecs);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sddcLcmUpdateSpecs);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SddcLcmUpdateSpecs {\n");
    sb.append("    sddcLcmUpdateSpecs: ").append(toIndentedString(sddcLcmUpdateSpecs)).append("\n");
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
    // Indents each line after the first by four spaces so nested toString output lines up, for
    // example "a\nb" becomes "a\n    b"; a null value prints as null.
    return o.toString().replace("\n", "\n    ");
  }

}
