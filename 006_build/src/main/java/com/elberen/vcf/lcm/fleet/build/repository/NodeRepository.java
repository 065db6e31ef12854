/*
 * Spring Data JPA repository for node entities keyed by UUID, offering only the inherited CRUD,
 * paging and specification query methods.
 */
package com.elberen.vcf.lcm.fleet.build.repository;

import com.elberen.vcf.lcm.fleet.build.repository.entity.NodeEntity;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface NodeRepository extends JpaRepository<NodeEntity, UUID>, JpaSpecificationExecutor<NodeEntity> {
}
