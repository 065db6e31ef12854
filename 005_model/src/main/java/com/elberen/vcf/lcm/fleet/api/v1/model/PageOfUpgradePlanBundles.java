/*
 * Holds one page of UpgradePlanBundles entries plus the PageMetadata giving that page's place in
 * the whole result set. Jackson maps the two properties through the annotated getters, and @Valid
 * on the field, the getter and the element type makes Bean Validation check each bundle entry and
 * the metadata. Every way of setting the fields, including the Builder and toBuilder(), stores the
 * given references as they are.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Page of upgrade plan bundles
 **/
@Schema(name = "PageOfUpgradePlanBundles", description = "Page of upgrade plan bundles")
public class PageOfUpgradePlanBundles {

    /**
     * Defaults to an empty ArrayList, so an instance with no bundles serialises elements as an
     * empty array unless the list is explicitly replaced with null.
     */
    @Valid
    private List<@Valid UpgradePlanBundles> elements = new ArrayList<>();
    private PageMetadata pageMetadata;

    public PageOfUpgradePlanBundles() {
    }

    public PageOfUpgradePlanBundles elements(List<@Valid UpgradePlanBundles> elements) {
        this.elements = elements;
        return this;
    }

    @Valid
    @Schema(name = "elements", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("elements")
    public List<@Valid UpgradePlanBundles> getElements() {
        return elements;
    }

    public void setElements(List<@Valid UpgradePlanBundles> elements) {
        this.elements = elements;
    }

    public PageOfUpgradePlanBundles pageMetadata(PageMetadata pageMetadata) {
        this.pageMetadata = pageMetadata;
        return this;
    }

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
        PageOfUpgradePlanBundles pageOfUpgradePlanBundles = (PageOfUpgradePlanBundles) o;
        // An empty elements list and a null one are not equal, so a page built with elements(null)
        // never matches a freshly constructed page.
        return Objects.equals(this.elements, pageOfUpgradePlanBundles.elements)
                && Objects.equals(this.pageMetadata, pageOfUpgradePlanBundles.pageMetadata);
    }

    @Override
    public int hashCode() {
        // Combines the list's hash, which depends on every bundle's hash in order, with the
        // metadata's hash, keeping it consistent with equals.
        return Objects.hash(elements, pageMetadata);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PageOfUpgradePlanBundles {\n");
        sb.append("    elements: ").append(toIndentedString(elements)).append("\n");
        sb.append("    pageMetadata: ").append(toIndentedString(pageMetadata)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null prints as the text null; otherwise each line break in the value's text is followed by
     * four spaces so that nested blocks stay indented.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private PageOfUpgradePlanBundles instance;

      public Builder() {
        this(new PageOfUpgradePlanBundles());
      }

      protected Builder(PageOfUpgradePlanBundles instance) {
        this.instance = instance;
      }

      /**
       * Called by toBuilder(). It assigns the source's list and metadata directly, leaving both
       * instances pointing at the same objects.
       */
      protected Builder copyOf(PageOfUpgradePlanBundles value) {
          instance.setElements(value.elements);
          instance.setPageMetadata(value.pageMetadata);
          return this;
      }

      public Builder elements(List<@Valid UpgradePlanBundles> elements) {
          instance.elements(elements);
          return this;
      }

      public Builder pageMetadata(PageMetadata pageMetadata) {
          instance.pageMetadata(pageMetadata);
          return this;
      }

      /**
       * Returns the instance and clears the field, so building twice yields null the second time.
       */
      public PageOfUpgradePlanBundles build() {
        try {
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

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
