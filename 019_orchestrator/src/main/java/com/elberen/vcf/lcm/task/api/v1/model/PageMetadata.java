package com.elberen.vcf.lcm.task.api.v1.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Position of a page: its number (from 1), size, and the totals over all pages.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class PageMetadata {
  /**
   * Boxed Integers, so any of these may be null when a response leaves them unset.
   */
  private Integer pageNumber;
  private Integer pageSize;
  private Integer totalElements;
  private Integer totalPages;
}
