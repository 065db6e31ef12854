/*
 * Immutable pair of a depot id and its fqdn; toBuilder gives copies with changes.
 */
package com.elberen.vcf.lcm.fleet.build.model;

import java.util.UUID;

import lombok.Builder;

@Builder(toBuilder = true)
public record FleetDepot(UUID id, String fqdn) {}
