/*
 * Holds one page of upgrade plan summaries next to its page metadata, and maps them to the JSON
 * keys elements and pageMetadata. The fluent methods, the setters and the Builder all write the
 * same two fields. toBuilder seeds a new Builder by reference copy, so the source and the result
 * share one summaries list. equals, hashCode and toString read exactly these two fields, in the
 * same order.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Page of upgrade plan summaries
 **/
@Schema(name = "PageOfUpgradePlanSummaries", description = "Page of upgrade plan summaries")
public class PageOfUpgradePlanSummaries {

    @Valid
    private List<@Valid UpgradePlanSummary> elements = new ArrayList<>();
    private PageMetadata pageMetadata;

    public PageOfUpgradePlanSummaries() {
    }

    /**
     * Keeps the passed list object as it is, so anything that later changes that list also changes
     * this page.
     */
    public PageOfUpgradePlanSummaries elements(List<@Valid UpgradePlanSummary> elements) {
        this.elements = elements;
        return this;
    }

    @Valid
    @Schema(name = "elements", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("elements")
    public List<@Valid UpgradePlanSummary> getElements() {
        return elements;
    }

    public void setElements(List<@Valid UpgradePlanSummary> elements) {
        this.elements = elements;
    }

    public PageOfUpgradePlanSummaries pageMetadata(PageMetadata pageMetadata) {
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

    /**
     * Two pages are equal only when their classes match exactly and both fields match. The list
     * comparison is order-sensitive, so [a, b] and [b, a] differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PageOfUpgradePlanSummaries pageOfUpgradePlanSummaries = (PageOfUpgradePlanSummaries) o;
        return Objects.equals(this.elements, pageOfUpgradePlanSummaries.elements)
                && Objects.equals(this.pageMetadata, pageOfUpgradePlanSummaries.pageMetadata);
    }

    /**
     * Built with Objects.hash over elements then pageMetadata, where null counts as 0. An empty
     * list and null metadata give 31*(31+1)+0 = 992, the same as any other page holding equal
     * values.
     */
    @Override
    public int hashCode() {
        return Objects.hash(elements, pageMetadata);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PageOfUpgradePlanSummaries {\n");
        sb.append("    elements: ").append(toIndentedString(elements)).append("\n");
        sb.append("    pageMetadata: ").append(toIndentedString(pageMetadata)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Indents each continuation line of a nested value by four spaces so that multi-line output
     * stays aligned under its label.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Valid for a single build. After build clears the wrapped instance, the setter methods throw
     * NullPointerException and toString shows the instance as null.
     */
    public static class Builder {
      private PageOfUpgradePlanSummaries instance;

      public Builder() {
        this(new PageOfUpgradePlanSummaries());
      }

      protected Builder(PageOfUpgradePlanSummaries instance) {
        this.instance = instance;
      }

      /**
       * Copies references, not contents, so the list is shared between value and the instance
       * under construction.
       */
      protected Builder copyOf(PageOfUpgradePlanSummaries value) {
          instance.setElements(value.elements);
          instance.setPageMetadata(value.pageMetadata);
          return this;
      }

      public Builder elements(List<@Valid UpgradePlanSummary> elements) {
          instance.elements(elements);
          return this;
      }

      public Builder pageMetadata(PageMetadata pageMetadata) {
          instance.pageMetadata(pageMetadata);
          return this;
      }

      public PageOfUpgradePlanSummaries build() {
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
