/*
 * Query record holding only paging; toBuilder gives copies with another page number or size.
 */
package com.elberen.vcf.lcm.fleet.build.model;

import lombok.Builder;

@Builder(toBuilder = true)
public record ComponentManagementDatastoresQuery(Integer pageNumber, Integer pageSize) {}
