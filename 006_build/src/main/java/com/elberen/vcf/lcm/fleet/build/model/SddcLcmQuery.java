/*
 * Two Boolean backup filters plus page number and size; toBuilder gives modified copies.
 */
package com.elberen.vcf.lcm.fleet.build.model;

import lombok.Builder;

@Builder(toBuilder = true)
public record SddcLcmQuery(
    Boolean backupScheduleEnabled,
    Boolean backupStorageConfigured,
    Integer pageNumber,
    Integer pageSize) {}
