package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.common.depotmetadata.DepotMetadataType;
import com.elberen.vcf.common.lcm.DepotMetadataPersistence;
import com.elberen.vcf.common.lcm.model.DepotMetadata;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.DepotMetadataRepository;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.DepotMetadataEntity;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Depot metadata persistence implementation
 */
@Slf4j
@Component
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor
public class DepotMetadataPersistenceImpl implements DepotMetadataPersistence {

    DepotMetadataRepository depotMetadataRepository;

    /**
     * Finds depot metadata by type.
     *
     * @param depotMetadataType The type of the depot metadata to find.
     * @return The depot metadata of given type.
     */
    @Override
    public DepotMetadata findByType(DepotMetadataType depotMetadataType) {
        // Returns null, not an exception, when no row of that type exists;
        // isDepotMetadataExists-style checks rely on this.
        DepotMetadataEntity depotMetadataEntity = depotMetadataRepository.findByType(depotMetadataType);
        return (depotMetadataEntity != null) ? toDepotMetadata(depotMetadataEntity) : null;
    }

    /**
     * Saves depot metadata in database.
     *
     * @param depotMetadata The depot metadata to save.
     */
    @Override
    public void save(DepotMetadata depotMetadata) {
        // The id is copied across, so a metadata object carrying an existing id should update that
        // row rather than insert a new one.
        DepotMetadataEntity depotMetadataEntity = toDepotMetadataEntity(depotMetadata);
        depotMetadataRepository.save(depotMetadataEntity);
    }

    /**
     * Converts depot metadata entity to depot metadata.
     *
     * @param depotMetadataEntity The depot metadata entity to convert.
     * @return The converted depot metadata POJO.
     */
    private DepotMetadata toDepotMetadata(DepotMetadataEntity depotMetadataEntity) {
        // Mirror of toDepotMetadataEntity; keep both field lists in step.
        return DepotMetadata.builder()
            .id(depotMetadataEntity.getId())
            .type(depotMetadataEntity.getType())
            .jsonData(depotMetadataEntity.getJsonData())
            .createTime(depotMetadataEntity.getCreateTime())
            .updateTime(depotMetadataEntity.getUpdateTime())
            .build();
    }

    /**
     * Converts depot metadata POJO to depot metadata entity.
     *
     * @param depotMetadata The depot metadata POJO to convert.
     * @return The converted depot metadata entity.
     */
    private DepotMetadataEntity toDepotMetadataEntity(DepotMetadata depotMetadata) {
        // Copies every field one to one; a field added to one model and not here is silently
        // dropped on save.
        return DepotMetadataEntity.builder()
            .id(depotMetadata.getId())
            .type(depotMetadata.getType())
            .jsonData(depotMetadata.getJsonData())
            .createTime(depotMetadata.getCreateTime())
            .updateTime(depotMetadata.getUpdateTime())
            .build();
    }
}
