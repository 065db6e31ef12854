/*
 * Carries the paging figures that go with one page of results: the page's number and size, and the
 * totals of elements and pages. The four values are boxed Integers, so an unset figure is null
 * rather than 0, and Jackson reads and writes them through the annotated getters. Callers fill
 * them with the fluent methods, the setters or the nested Builder, and equals, hashCode and
 * toString cover all four.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Page metadata
 **/
@Schema(name = "PageMetadata", description = "Page metadata")
public class PageMetadata {

    /**
     * The class derives and checks nothing. For example, totalElements 45 with pageSize 20 is
     * stored as given, and the caller must supply totalPages, since it is not worked out as 3
     * here. Negative values are also accepted.
     */
    private Integer pageNumber;
    private Integer pageSize;
    private Integer totalElements;
    private Integer totalPages;

    public PageMetadata() {
    }

    /**
     * Returns this so all four counts can be set in one chain, e.g. new
     * PageMetadata().pageNumber(0).pageSize(20).
     */
    public PageMetadata pageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    @Schema(name = "pageNumber", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("pageNumber")
    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public PageMetadata pageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    @Schema(name = "pageSize", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("pageSize")
    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public PageMetadata totalElements(Integer totalElements) {
        this.totalElements = totalElements;
        return this;
    }

    @Schema(name = "totalElements", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("totalElements")
    public Integer getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(Integer totalElements) {
        this.totalElements = totalElements;
    }

    public PageMetadata totalPages(Integer totalPages) {
        this.totalPages = totalPages;
        return this;
    }

    @Schema(name = "totalPages", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("totalPages")
    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PageMetadata pageMetadata = (PageMetadata) o;
        // Objects.equals compares the Integer values with equals, not by reference, so two
        // separately boxed 1000s still match; null matches only null.
        return Objects.equals(this.pageNumber, pageMetadata.pageNumber)
                && Objects.equals(this.pageSize, pageMetadata.pageSize)
                && Objects.equals(this.totalElements, pageMetadata.totalElements)
                && Objects.equals(this.totalPages, pageMetadata.totalPages);
    }

    @Override
    public int hashCode() {
        // Folds the four values in order as 31 * result + value, starting from 1 and counting null
        // as 0. For 0, 20, 45 and 3 the steps are 31, 981, 30456 and 944139.
        return Objects.hash(pageNumber, pageSize, totalElements, totalPages);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PageMetadata {\n");
        sb.append("    pageNumber: ").append(toIndentedString(pageNumber)).append("\n");
        sb.append("    pageSize: ").append(toIndentedString(pageSize)).append("\n");
        sb.append("    totalElements: ").append(toIndentedString(totalElements)).append("\n");
        sb.append("    totalPages: ").append(toIndentedString(totalPages)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private PageMetadata instance;

      public Builder() {
        this(new PageMetadata());
      }

      protected Builder(PageMetadata instance) {
        this.instance = instance;
      }

      /**
       * Integer is immutable, so this reference copy leaves the builder's instance with values
       * fully independent of the source.
       */
      protected Builder copyOf(PageMetadata value) {
          instance.setPageNumber(value.pageNumber);
          instance.setPageSize(value.pageSize);
          instance.setTotalElements(value.totalElements);
          instance.setTotalPages(value.totalPages);
          return this;
      }

      public Builder pageNumber(Integer pageNumber) {
          instance.pageNumber(pageNumber);
          return this;
      }

      public Builder pageSize(Integer pageSize) {
          instance.pageSize(pageSize);
          return this;
      }

      public Builder totalElements(Integer totalElements) {
          instance.totalElements(totalElements);
          return this;
      }

      public Builder totalPages(Integer totalPages) {
          instance.totalPages(totalPages);
          return this;
      }

      /**
       * The builder is single use: after returning the instance it keeps no reference, so calling
       * pageSize(...) on it afterwards throws NullPointerException instead of changing the object
       * already handed out.
       */
      public PageMetadata build() {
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
