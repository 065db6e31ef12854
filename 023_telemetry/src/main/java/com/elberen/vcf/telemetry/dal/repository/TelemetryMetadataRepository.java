/*
 * Spring Data JPA repository giving standard CRUD and paging access to TelemetryMetadataEntity
 * rows keyed by UUID.
 */
package com.elberen.vcf.telemetry.dal.repository;

import com.elberen.vcf.telemetry.dal.entity.TelemetryMetadataEntity;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TelemetryMetadataRepository extends JpaRepository<TelemetryMetadataEntity, UUID> {
}
