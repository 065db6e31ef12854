/*
 * Spring Data JPA repository for fleet depot entities keyed by UUID, adding a single
 * case-insensitive lookup of a depot by its FQDN.
 */
package com.elberen.vcf.lcm.fleet.build.repository;

import com.elberen.vcf.lcm.fleet.build.repository.entity.FleetDepotEntity;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface FleetDepotRepository extends JpaRepository<FleetDepotEntity, UUID>, JpaSpecificationExecutor<FleetDepotEntity> {
    Optional<FleetDepotEntity> findByFqdnIgnoreCase(String depotFqdn);
}
