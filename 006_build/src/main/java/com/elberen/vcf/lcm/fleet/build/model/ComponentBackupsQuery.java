/*
 * Record of a component id, start and end OffsetDateTime bounds, and page number and size;
 * toBuilder gives modified copies.
 */
package com.elberen.vcf.lcm.fleet.build.model;

import java.time.OffsetDateTime;
import java.util.UUID;

import lombok.Builder;

@Builder(toBuilder = true)
public record ComponentBackupsQuery(
        UUID componentId,
        OffsetDateTime periodStart,
        OffsetDateTime periodEnd,
        Integer pageNumber,
        Integer pageSize) {
}
