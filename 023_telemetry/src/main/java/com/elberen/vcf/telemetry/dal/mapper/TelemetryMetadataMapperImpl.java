/*
 * Implements the mapper by copying id and lastCollectionTime across through each target type's
 * builder.
 */
package com.elberen.vcf.telemetry.dal.mapper;

import com.elberen.vcf.telemetry.dal.entity.TelemetryMetadataEntity;
import com.elberen.vcf.telemetry.model.TelemetryMetadata;

import java.util.ArrayList;
import java.util.List;

public class TelemetryMetadataMapperImpl implements TelemetryMetadataMapper {

    @Override
    public TelemetryMetadata toModel(TelemetryMetadataEntity entity) {
        // A null entity maps to null instead of failing, and toModelList passes such entries
        // through as null elements.
        if ( entity == null ) {
            return null;
        }

        TelemetryMetadata.TelemetryMetadataBuilder telemetryMetadata = TelemetryMetadata.builder();

        telemetryMetadata.id( entity.getId() );
        telemetryMetadata.lastCollectionTime( entity.getLastCollectionTime() );

        return telemetryMetadata.build();
    }

    @Override
    public List<TelemetryMetadata> toModelList(List<TelemetryMetadataEntity> entities) {
        // A null list gives null, while an empty list gives an empty ArrayList.
        if ( entities == null ) {
            return null;
        }

        // Presized to the input, and filled in input order, so index i of the result maps index i
        // of the input.
        List<TelemetryMetadata> list = new ArrayList<TelemetryMetadata>( entities.size() );
        for ( TelemetryMetadataEntity telemetryMetadataEntity : entities ) {
            list.add( toModel( telemetryMetadataEntity ) );
        }

        return list;
    }

    @Override
    public TelemetryMetadataEntity toEntity(TelemetryMetadata metadata) {
        // updateTelemetryMetadata rejects null before calling this, so on that path this branch is
        // not reached.
        if ( metadata == null ) {
            return null;
        }

        TelemetryMetadataEntity.TelemetryMetadataEntityBuilder telemetryMetadataEntity = TelemetryMetadataEntity.builder();

        telemetryMetadataEntity.id( metadata.getId() );
        telemetryMetadataEntity.lastCollectionTime( metadata.getLastCollectionTime() );

        return telemetryMetadataEntity.build();
    }
}
