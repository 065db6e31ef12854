/*
 * Spring Data JPA repository for capability rows keyed by UUID. It offers standard CRUD,
 * Specification-based filtering, and lookup or deletion by capability key.
 */
package com.elberen.vcf.lcm.fleet.build.serviceregistry.repository;

import com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity.CapabilityEntity;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface CapabilityRepository extends JpaRepository<CapabilityEntity, UUID>, JpaSpecificationExecutor<CapabilityEntity> {

    /**
     * Derived query on the capabilityKey field. It returns a list, so no match gives an empty list
     * and duplicate keys all come back.
     */
    List<CapabilityEntity> findByCapabilityKey(String capabilityKey);

    /**
     * Spring Data loads each matching entity and removes it one by one, so the cascade to nodes
     * and their addresses runs. The annotation supplies the transaction the removal needs when the
     * caller has none open.
     */
    @Transactional
    void removeByCapabilityKey(String capabilityKey);

}
