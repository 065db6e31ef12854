package com.elberen.vcf.telemetry.model;

import jakarta.validation.constraints.NotNull;

import java.time.Instant;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Represents telemetry collection metadata, holding the time of the
 * previous telemetry collection.
 */
@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class TelemetryMetadata {
    /**
     * Only checked when bean validation is applied; the builder and no-arg constructor can still
     * produce a null id.
     */
    @NotNull
    private UUID id;

    /**
     * Null means no previous collection has been recorded.
     */
    private Instant lastCollectionTime;
}
