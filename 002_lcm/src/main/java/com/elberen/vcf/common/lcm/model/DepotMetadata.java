package com.elberen.vcf.common.lcm.model;

import com.elberen.vcf.common.depotmetadata.DepotMetadataType;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One stored depot metadata document (catalog or manifest JSON) of a given type.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DepotMetadata {

    /**
     * Null for a new record; saving a catalog keeps the stored id of its type.
     */
    private Long id;

    private DepotMetadataType type;

    private String jsonData;

    private Instant createTime;

    private Instant updateTime;
}
