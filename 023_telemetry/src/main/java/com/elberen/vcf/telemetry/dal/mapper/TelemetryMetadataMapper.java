/*
 * MapStruct mapping between the telemetry metadata entity and the model. INSTANCE is obtained
 * without Spring injection, and unmapped target properties are ignored rather than reported.
 */
package com.elberen.vcf.telemetry.dal.mapper;

import com.elberen.vcf.telemetry.dal.entity.TelemetryMetadataEntity;
import com.elberen.vcf.telemetry.model.TelemetryMetadata;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface TelemetryMetadataMapper {
    TelemetryMetadataMapper INSTANCE = Mappers.getMapper(TelemetryMetadataMapper.class);

    TelemetryMetadata toModel(TelemetryMetadataEntity entity);
    /**
     * Each element is mapped with toModel, and a null list maps to null.
     */
    List<TelemetryMetadata> toModelList(List<TelemetryMetadataEntity> entities);

    TelemetryMetadataEntity toEntity(TelemetryMetadata metadata);

}
