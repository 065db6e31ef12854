/*
 * Paging data used by Components, Nodes and ComponentBackups: current page number, page size,
 * total elements and total pages, all nullable Integers.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class PageMetadata {

  private Integer pageNumber;

  private Integer pageSize;

  private Integer totalElements;

  private Integer totalPages;
}
