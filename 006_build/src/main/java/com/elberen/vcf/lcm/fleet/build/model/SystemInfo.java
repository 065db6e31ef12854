package com.elberen.vcf.lcm.fleet.build.model;

import java.util.UUID;

import lombok.Builder;

/**
 * SystemInfo stores inventory data relevant to the overall system and not to a particular domain.
 * @param id The system UUID.
 * @param opsFqdn The Ops fqdn.
 * @param defaultFleetDepot Default Fleet Depot.
 * @param deploymentFlavor Fleet deployment flavor.
 */
@Builder(toBuilder = true)
public record SystemInfo(UUID id,
                         String opsFqdn,
                         FleetDepot defaultFleetDepot,
                         String deploymentFlavor) {
}
