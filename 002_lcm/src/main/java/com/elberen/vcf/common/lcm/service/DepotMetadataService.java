package com.elberen.vcf.common.lcm.service;

import com.elberen.vcf.common.depotmetadata.DepotMetadataSyncStatus;
import com.elberen.vcf.common.depotmetadata.DepotMetadataType;

/**
 * Contract for keeping depot metadata current; each metadata type is stored and checked on its
 * own.
 */
public interface DepotMetadataService {

    /**
     * Fetch/Refresh depot metadata
     * @return the status of depot metadata sync
     */
    DepotMetadataSyncStatus refreshDepotMetadata();

    /**
     * Check if the required depot metadata is present in the database
     * @param depotMetadataType the metadata to check for
     * @return true if the metadata is present
     */
    boolean isDepotMetadataExists(DepotMetadataType depotMetadataType);
}
