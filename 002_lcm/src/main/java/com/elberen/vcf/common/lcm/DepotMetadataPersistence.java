/*
 * Abstracts storage of depot metadata: records are saved and later looked up by their metadata
 * type.
 */
package com.elberen.vcf.common.lcm;

import com.elberen.vcf.common.depotmetadata.DepotMetadataType;
import com.elberen.vcf.common.lcm.model.DepotMetadata;

public interface DepotMetadataPersistence {

    void save(final DepotMetadata metadata);

    DepotMetadata findByType(final DepotMetadataType type);
}
