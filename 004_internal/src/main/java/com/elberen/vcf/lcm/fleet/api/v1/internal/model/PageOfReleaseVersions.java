/*
 * Carries one page of release versions for JSON exchange: the elements list holds ReleaseVersion
 * objects from the public v1 model package, with a pageMetadata value held beside it. Validation
 * descends into each element and into pageMetadata through @Valid. Fields are filled by setters,
 * chained fluent methods or a one-shot Builder, and equals, hashCode and toString cover both
 * fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Page of release versions
 */
@Schema(name = "PageOfReleaseVersions", description = "Page of release versions")

public class PageOfReleaseVersions {

  @Valid
  private List<com.elberen.vcf.lcm.fleet.api.v1.model.@Valid ReleaseVersion> elements = new ArrayList<>();

  /**
   * Stays null until set, while elements starts as an empty list.
   */
  private PageMetadata pageMetadata;

  public PageOfReleaseVersions elements(List<com.elberen.vcf.lcm.fleet.api.v1.model.@Valid ReleaseVersion> elements) {
    this.elements = elements;
    return this;
  }

  public PageOfReleaseVersions addElementsItem(com.elberen.vcf.lcm.fleet.api.v1.model.ReleaseVersion elementsItem) {
    // Only a null list set earlier is replaced; otherwise the item goes to the end of the held
    // list, so elements keep the order the page was built in.
    if (this.elements == null) {
      this.elements = new ArrayList<>();
    }
    this.elements.add(elementsItem);
    return this;
  }

  /**
   * Get elements
   * @return elements
   */
  @Valid 
  @Schema(name = "elements", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("elements")
  public List<com.elberen.vcf.lcm.fleet.api.v1.model.@Valid ReleaseVersion> getElements() {
    return elements;
  }

  public void setElements(List<com.elberen.vcf.lcm.fleet.api.v1.model.@Valid ReleaseVersion> elements) {
    this.elements = elements;
  }

  public PageOfReleaseVersions pageMetadata(PageMetadata pageMetadata) {
    this.pageMetadata = pageMetadata;
    return this;
  }

  /**
   * Get pageMetadata
   * @return pageMetadata
   */
  @Valid 
  @Schema(name = "pageMetadata", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("pageMetadata")
  public PageMetadata getPageMetadata() {
    return pageMetadata;
  }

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
    PageOfReleaseVersions pageOfReleaseVersions = (PageOfReleaseVersions) o;
    // Element lists compare in order and pageMetadata by its own equals, so two pages with the
    // same versions in another order are unequal.
    return Objects.equals(this.elements, pageOfReleaseVersions.elements) &&
        Objects.equals(this.pageMetadata, pageOfReleaseVersions.pageMetadata);
  }

  @Override
  public int hashCode() {
    return Objects.hash(elements, pageMetadata);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PageOfReleaseVersions {\n");
    // Each element's toString is indented four more spaces per nesting level; a null pageMetadata
    // prints as the word null.
    sb.append("    elements: ").append(toIndentedString(elements)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
    Builder builder = new Builder();
    // The new builder's instance shares the elements list and the pageMetadata object with this
    // page.
    return builder.copyOf(this);
  }

  /**
   * Returns a builder for {@link PageOfReleaseVersions}
   */
  public static PageOfReleaseVersions.Builder builder() {
    return new Builder();
  }

  /**
   * Builder for {@link PageOfReleaseVersions}
   */
  public static class Builder {

    private PageOfReleaseVersions instance;

    public Builder() {
      this(new PageOfReleaseVersions());
    }

    protected Builder(PageOfReleaseVersions instance) {
      this.instance = instance;
    }

    protected Builder copyOf(PageOfReleaseVersions value) {
      // Assigns by reference, so changes to the copied list or metadata made through one page show
      // in the other.
      instance.setElements(value.elements);
      instance.setPageMetadata(value.pageMetadata);
      return this;
    }

    public PageOfReleaseVersions.Builder elements(List<com.elberen.vcf.lcm.fleet.api.v1.model.@Valid ReleaseVersion> elements) {
      instance.elements(elements);
      return this;
    }

    public PageOfReleaseVersions.Builder pageMetadata(PageMetadata pageMetadata) {
      instance.pageMetadata(pageMetadata);
      return this;
    }

    /**
     * returns a built {@link PageOfReleaseVersions}
     */
    public PageOfReleaseVersions build() {
      try {
        // The instance is returned and then the field is cleared, so later builder calls throw
        // NullPointerException and a second build returns null.
        return instance;
      } finally {
        // ensure that this.instance is not reused
        instance = null;
      }
    }

    @Override
    public String toString() {
      return getClass() + "=(" + instance + ")";
    }
  }

}
