/*
 * Carries one page of SddcLcm entries together with the PageMetadata for that page, as a
 * Jackson-mapped JSON model with the keys "sddcLcms" and "pageMetadata", written in that order.
 * The chaining methods return this, and the annotated getters and setters serve Jackson; both sets
 * write the same two fields. equals, hashCode and toString each cover both fields, so two pages
 * with the same items but different metadata differ.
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
 * List of SDDC LCM information
 */

@JsonPropertyOrder({
    SddcLcms.JSON_PROPERTY_SDDC_LCMS,
    SddcLcms.JSON_PROPERTY_PAGE_METADATA
})

public class SddcLcms {
  public static final String JSON_PROPERTY_SDDC_LCMS = "sddcLcms";
  // Empty by default, but a setter may store null or the caller's list by reference, without
  // copying.
  private List<SddcLcm> sddcLcms = new ArrayList<>();

  public static final String JSON_PROPERTY_PAGE_METADATA = "pageMetadata";
  // Stays null until a setter assigns it; no default metadata is built.
  private PageMetadata pageMetadata;

  public SddcLcms sddcLcms(List<SddcLcm> sddcLcms) {

    this.sddcLcms = sddcLcms;
    return this;
  }

  public SddcLcms addSddcLcmsItem(SddcLcm sddcLcmsItem) {
    // Guards against a list that a setter nulled, so items can still be appended one by one; an
    // unmodifiable list given earlier throws on add.
    if (this.sddcLcms == null) {
      this.sddcLcms = new ArrayList<>();
    }
    this.sddcLcms.add(sddcLcmsItem);
    return this;
  }

   /**
   * List of SDDC LCM info.
   * @return sddcLcms
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_SDDC_LCMS)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<SddcLcm> getSddcLcms() {
    return sddcLcms;
  }


  @JsonProperty(value = JSON_PROPERTY_SDDC_LCMS)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcLcms(List<SddcLcm> sddcLcms) {
    this.sddcLcms = sddcLcms;
  }


  // Stores the given metadata object itself, so changes the caller makes to it later show through
  // this page.
  public SddcLcms pageMetadata(PageMetadata pageMetadata) {

    this.pageMetadata = pageMetadata;
    return this;
  }

  @Nullable
  @JsonProperty(value = JSON_PROPERTY_PAGE_METADATA)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public PageMetadata getPageMetadata() {
    return pageMetadata;
  }


  @JsonProperty(value = JSON_PROPERTY_PAGE_METADATA)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPageMetadata(PageMetadata pageMetadata) {
    this.pageMetadata = pageMetadata;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SddcLcms sddcLcms = (SddcLcms) o;
    // The lists must hold equal items in the same order, and the metadata must match; null fields
    // match only null.
    return Objects.equals(this.sddcLcms, sddcLcms.sddcLcms) &&
        Objects.equals(this.pageMetadata, sddcLcms.pageMetadata);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal pages give equal hash codes.
    return Objects.hash(sddcLcms, pageMetadata);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SddcLcms {\n");
    sb.append("    sddcLcms: ").append(toIndentedString(sddcLcms)).append("\n");
    sb.append("    pageMetadata: ").append(toIndentedString(pageMetadata)).append("\n");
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
    // Pushes every line after the first in by four spaces, so the nested list and metadata text
    // sits under its label.
    return o.toString().replace("\n", "\n    ");
  }

}
