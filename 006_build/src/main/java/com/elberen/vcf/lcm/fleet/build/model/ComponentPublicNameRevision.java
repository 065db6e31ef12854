/*
 * Record binding a name to a fromVersion and toVersion pair, created through Lombok's builder.
 */
package com.elberen.vcf.lcm.fleet.build.model;

import lombok.Builder;

@Builder
public record ComponentPublicNameRevision(String fromVersion, String toVersion, String name) {}
