package com.elberen.vcf.lcm.fleet.upgrade.dal.repository;

import com.elberen.vcf.common.depotmetadata.DepotMetadataType;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.DepotMetadataEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository for {@link DepotMetadataEntity} with methods to access features of the store.
 */
@Repository
public interface DepotMetadataRepository extends JpaRepository<DepotMetadataEntity, Long> {
    /**
     * Finds depot metadata by type.
     * 
     * @param type the metadata type
     * @return the metadata entity, or null if not found
     */
    DepotMetadataEntity findByType(DepotMetadataType type);
    
    /**
     * Deletes depot metadata by type.
     * 
     * @param type the metadata type
     * @return the number of deleted records
     */
    @Transactional
    long deleteByType(DepotMetadataType type);
}
