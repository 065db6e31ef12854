/*
 * Groups a list of ComponentPublicNameRevision entries with a defaultPublicName, both set through
 * the builder.
 */
package com.elberen.vcf.lcm.fleet.build.model;

import java.util.List;

import lombok.Builder;

@Builder
public record ComponentPublicNameRevisions(List<ComponentPublicNameRevision> revisions, String defaultPublicName) {}
