/*
 * Response of ReleaseVersionApi.getReleases: the release versions on the requested page plus the
 * paging metadata describing where that page sits.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class PageOfReleaseVersions {
  public static final String JSON_PROPERTY_ELEMENTS = "elements";
  /**
   * Each element is one release version with its components; the test answer holds a single
   * element for release 9.0.1.
   */
  private List<ReleaseVersion> elements;
  public static final String JSON_PROPERTY_PAGE_METADATA = "pageMetadata";
  /**
   * Decoded from the nested pageMetadata object; keys missing there leave the matching
   * PageMetadata fields null.
   */
  private PageMetadata pageMetadata;

  public PageOfReleaseVersions elements(List<ReleaseVersion> elements) { this.elements = elements; return this; }
  @JsonProperty(JSON_PROPERTY_ELEMENTS) public List<ReleaseVersion> getElements() { return elements; }
  @JsonProperty(JSON_PROPERTY_ELEMENTS) public void setElements(List<ReleaseVersion> elements) { this.elements = elements; }
  public PageOfReleaseVersions pageMetadata(PageMetadata pageMetadata) { this.pageMetadata = pageMetadata; return this; }
  @JsonProperty(JSON_PROPERTY_PAGE_METADATA) public PageMetadata getPageMetadata() { return pageMetadata; }
  @JsonProperty(JSON_PROPERTY_PAGE_METADATA) public void setPageMetadata(PageMetadata pageMetadata) { this.pageMetadata = pageMetadata; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    PageOfReleaseVersions other = (PageOfReleaseVersions) o;
    // Equal pages need equal element lists in the same order and equal metadata.
    return Objects.equals(elements, other.elements) && Objects.equals(pageMetadata, other.pageMetadata);
  }
  @Override public int hashCode() { return Objects.hash(elements, pageMetadata); }
  @Override public String toString() { return "PageOfReleaseVersions{elements=" + elements + ", pageMetadata=" + pageMetadata + "}"; }
}
