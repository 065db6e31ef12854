/*
 * Wraps one page of Component records together with the PageMetadata that describes the page, as
 * read from JSON by Jackson, with unknown properties skipped.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Components {
  public static final String JSON_PROPERTY_COMPONENTS = "components";
  /**
   * The list passed in is stored as given, not copied, so later changes to the caller's list show
   * through here. It stays null when the JSON has no components property.
   */
  private List<Component> components;
  public static final String JSON_PROPERTY_PAGE_METADATA = "pageMetadata";
  private PageMetadata pageMetadata;

  public Components components(List<Component> components) { this.components = components; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public List<Component> getComponents() { return components; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public void setComponents(List<Component> components) { this.components = components; }
  public Components pageMetadata(PageMetadata pageMetadata) { this.pageMetadata = pageMetadata; return this; }
  @JsonProperty(JSON_PROPERTY_PAGE_METADATA) public PageMetadata getPageMetadata() { return pageMetadata; }
  @JsonProperty(JSON_PROPERTY_PAGE_METADATA) public void setPageMetadata(PageMetadata pageMetadata) { this.pageMetadata = pageMetadata; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    Components other = (Components) o;
    // List equality depends on order, so two objects holding the same components in a different
    // order are not equal.
    return Objects.equals(components, other.components) && Objects.equals(pageMetadata, other.pageMetadata);
  }
  @Override public int hashCode() { return Objects.hash(components, pageMetadata); }
  @Override public String toString() { return "Components{components=" + components + ", pageMetadata=" + pageMetadata + "}"; }
}
