/*
 * Spring Data JPA repository for SDDC LCM entities keyed by UUID; besides the inherited CRUD and
 * specification queries, it projects single columns, returning ids or the group name without
 * loading whole entities.
 */
package com.elberen.vcf.lcm.fleet.build.repository;

import com.elberen.vcf.lcm.fleet.build.repository.entity.SddcLcmEntity;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface SddcLcmRepository extends JpaRepository<SddcLcmEntity, UUID>, JpaSpecificationExecutor<SddcLcmEntity> {
    List<SddcLcmEntity> findByFqdn(String fqdn);

    @Query("select s.id from SddcLcmEntity s")
    List<UUID> getAllIds();

    /**
     * Both sides are lowered, so a vCenter FQDN matches in any letter case; the result is a list
     * because nothing here limits the matches to one.
     */
    @Query("select s.id from SddcLcmEntity s where lower(s.vcenterFqdn) = lower(?1)")
    List<UUID> getIdByVcenterFqdn(String vcenterFqdn);

    /**
     * As an Optional single result, this is empty when no row is primary, and Spring Data raises
     * an error if more than one row is.
     */
    @Query("select s.id from SddcLcmEntity s where TRUE = s.isPrimary")
    Optional<UUID> findPrimaryId();

    @Query("select s.sddcGroupName from SddcLcmEntity s where s.id = ?1")
    Optional<String> getSddcGroupName(UUID id);

}
