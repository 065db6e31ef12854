/*
 * Spring Data JPA repository for system info entities keyed by UUID, exposing only the inherited
 * CRUD and paging methods.
 */
package com.elberen.vcf.lcm.fleet.build.repository;

import com.elberen.vcf.lcm.fleet.build.repository.entity.SystemInfoEntity;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SystemInfoRepository extends JpaRepository<SystemInfoEntity, UUID> {
}
