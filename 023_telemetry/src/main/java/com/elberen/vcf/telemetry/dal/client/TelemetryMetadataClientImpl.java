/*
 * Reads and writes telemetry metadata, mainly the time up to which telemetry was last collected,
 * through the repository. The class-level annotation runs every public method in a transaction.
 * Reads fetch all rows, map them to models, and treat the first row as the current record.
 * updateLastCollectionTime either reuses that record or builds one with a new UUIDv7 id, then
 * saves it through updateTelemetryMetadata. That method flushes the row, refreshes it, and maps it
 * back to the model.
 */
package com.elberen.vcf.telemetry.dal.client;

import com.elberen.vcf.common.util.UuidUtils;
import com.elberen.vcf.telemetry.dal.client.spi.TelemetryMetadataClient;
import com.elberen.vcf.telemetry.dal.entity.TelemetryMetadataEntity;
import com.elberen.vcf.telemetry.dal.mapper.TelemetryMetadataMapper;
import com.elberen.vcf.telemetry.dal.repository.TelemetryMetadataRepository;
import com.elberen.vcf.telemetry.model.TelemetryMetadata;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;

@Slf4j
@Component
@Validated
@RequiredArgsConstructor
@Transactional
public class TelemetryMetadataClientImpl implements TelemetryMetadataClient {

    private final TelemetryMetadataRepository telemetryMetadataRepository;

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public OffsetDateTime getLastCollectionTime() {
        Optional<TelemetryMetadata> metadata = getTelemetryMetadata();

        // The result always has a UTC offset, whatever offset the time was saved with, so
        // 12:00+02:00 is read back as 10:00Z.
        OffsetDateTime time = metadata.map(telemetryMetadata -> OffsetDateTime.ofInstant(telemetryMetadata.getLastCollectionTime(), ZoneOffset.UTC))

                // If no metadata is present we set the time to Epoch
                .orElseGet(() -> OffsetDateTime.ofInstant(Instant.EPOCH, ZoneOffset.UTC));

        log.debug("Last collection time for telemetry is: {} (UTC)", time);
        return time;
    }

    @Override
    public void updateLastCollectionTime(OffsetDateTime time) {
        if(time == null) {
            throw new IllegalArgumentException("Last collection time cannot be null");
        }

        log.debug("Updating last collection time for telemetry to : {} (UTC)", time);

        try {
            Optional<TelemetryMetadata> metadata = getTelemetryMetadata();
            // Keeping an existing row's id makes the save update that row. Only when no row exists
            // does a new record with a fresh UUIDv7 id get inserted.
            TelemetryMetadata newMetadata = metadata.orElse(TelemetryMetadata.builder().id(UuidUtils.generateUuidv7()).build());

            newMetadata.setLastCollectionTime(time.toInstant());
            updateTelemetryMetadata(newMetadata);
        } catch (Exception  ex){
            log.error("Error updating last collection time", ex);
        }

    }

    @Override
    public Optional<TelemetryMetadata> getTelemetryMetadata() {
        List<TelemetryMetadata> all = getAllTelemetryMetadata();

        if(CollectionUtils.isEmpty(all)){
            return Optional.empty();
        }

        // With several rows, the order returned by findAll decides which record is used.
        return Optional.of(all.getFirst());
    }

    @Override
    public List<TelemetryMetadata> getAllTelemetryMetadata() {
        List<TelemetryMetadataEntity> all = telemetryMetadataRepository.findAll();
        // A null or empty result from the repository becomes an empty list, so callers never
        // receive null.
        if(CollectionUtils.isEmpty(all)){
            return Collections.emptyList();
        }
        return TelemetryMetadataMapper.INSTANCE.toModelList(all);
    }

    @Override
    public TelemetryMetadata updateTelemetryMetadata(TelemetryMetadata metadata) {
        if(Objects.isNull(metadata)){
            throw new IllegalArgumentException("TelemetryMetadata cannot be null");
        }

        log.trace("Save telemetry metadata: {}", metadata);
        TelemetryMetadataEntity savedEntity = telemetryMetadataRepository.saveAndFlush(TelemetryMetadataMapper.INSTANCE.toEntity(metadata));
        // saveAndFlush writes the row at once, and refresh then reloads it from the database, so
        // the returned model carries the stored values.
        entityManager.refresh(savedEntity);
        return TelemetryMetadataMapper.INSTANCE.toModel(savedEntity);
    }
}
