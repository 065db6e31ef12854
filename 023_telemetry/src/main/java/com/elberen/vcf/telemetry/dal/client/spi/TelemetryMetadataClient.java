package com.elberen.vcf.telemetry.dal.client.spi;

import com.elberen.vcf.telemetry.model.TelemetryMetadata;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

/**
 * Keeps the telemetry collector's single progress marker. Implementations treat the first stored
 * row as the current metadata.
 */
public interface TelemetryMetadataClient {

    /**
     * Gets the last collection time of the telemetry data collector
     * This is the time that the telemetry data is up to date until
     * @return the last collection time
     */
    OffsetDateTime getLastCollectionTime();

    /**
     * Updates the last collection time of the telemetry data collector
     * This is the time that the telemetry data is collected until
     * @param time the last collection time
     */
    void updateLastCollectionTime(OffsetDateTime time);

    /**
     * Empty when no metadata has been stored yet.
     */
    Optional<TelemetryMetadata> getTelemetryMetadata();

    List<TelemetryMetadata> getAllTelemetryMetadata();

    /**
     * Saves the metadata and returns the stored state. A null argument is rejected with
     * IllegalArgumentException.
     */
    TelemetryMetadata updateTelemetryMetadata(TelemetryMetadata metadata);

}
