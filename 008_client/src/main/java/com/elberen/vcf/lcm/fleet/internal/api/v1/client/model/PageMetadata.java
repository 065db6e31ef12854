/*
 * Carries the paging figures of one page of release versions: the page number, the page size, the
 * total element count and the total page count. Each is a boxed Integer, so a figure the server
 * leaves out stays null rather than becoming zero.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class PageMetadata {
  public static final String JSON_PROPERTY_PAGE_NUMBER = "pageNumber";
  /**
   * Echoes the page the answer describes; the test asks for page 1 of size 10 and reads pageNumber
   * 1 back.
   */
  private Integer pageNumber;
  public static final String JSON_PROPERTY_PAGE_SIZE = "pageSize";
  private Integer pageSize;
  public static final String JSON_PROPERTY_TOTAL_ELEMENTS = "totalElements";
  /**
   * Absent in the test answer, so it is null there and has to be null-checked before unboxing to
   * int.
   */
  private Integer totalElements;
  public static final String JSON_PROPERTY_TOTAL_PAGES = "totalPages";
  /**
   * Read as 3 in the test answer; like the other counts it is passed through as sent, with no
   * check against pageNumber or totalElements.
   */
  private Integer totalPages;

  public PageMetadata pageNumber(Integer pageNumber) { this.pageNumber = pageNumber; return this; }
  @JsonProperty(JSON_PROPERTY_PAGE_NUMBER) public Integer getPageNumber() { return pageNumber; }
  @JsonProperty(JSON_PROPERTY_PAGE_NUMBER) public void setPageNumber(Integer pageNumber) { this.pageNumber = pageNumber; }
  public PageMetadata pageSize(Integer pageSize) { this.pageSize = pageSize; return this; }
  @JsonProperty(JSON_PROPERTY_PAGE_SIZE) public Integer getPageSize() { return pageSize; }
  @JsonProperty(JSON_PROPERTY_PAGE_SIZE) public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
  public PageMetadata totalElements(Integer totalElements) { this.totalElements = totalElements; return this; }
  @JsonProperty(JSON_PROPERTY_TOTAL_ELEMENTS) public Integer getTotalElements() { return totalElements; }
  @JsonProperty(JSON_PROPERTY_TOTAL_ELEMENTS) public void setTotalElements(Integer totalElements) { this.totalElements = totalElements; }
  public PageMetadata totalPages(Integer totalPages) { this.totalPages = totalPages; return this; }
  @JsonProperty(JSON_PROPERTY_TOTAL_PAGES) public Integer getTotalPages() { return totalPages; }
  @JsonProperty(JSON_PROPERTY_TOTAL_PAGES) public void setTotalPages(Integer totalPages) { this.totalPages = totalPages; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    PageMetadata other = (PageMetadata) o;
    // All four counts take part in equality, compared as boxed values with Objects.equals, so null
    // equals only null.
    return Objects.equals(pageNumber, other.pageNumber) && Objects.equals(pageSize, other.pageSize) && Objects.equals(totalElements, other.totalElements) && Objects.equals(totalPages, other.totalPages);
  }
  @Override public int hashCode() { return Objects.hash(pageNumber, pageSize, totalElements, totalPages); }
  @Override public String toString() { return "PageMetadata{pageNumber=" + pageNumber + ", pageSize=" + pageSize + ", totalElements=" + totalElements + ", totalPages=" + totalPages + "}"; }
}
