/*
 * JPA entity for the telemetry_metadata table. It holds a UUID key and the non-null instant up to
 * which telemetry was last collected.
 */
package com.elberen.vcf.telemetry.dal.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.Instant;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Entity
@Table(name="telemetry_metadata")
@Builder
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class TelemetryMetadataEntity {
    @Id
    @Column(name = "id", nullable = false)
    private UUID id;

    /**
     * An Instant keeps no offset, and the client converts it to UTC when reading.
     */
    @Column(name = "last_collection_time", nullable = false)
    private Instant lastCollectionTime;
}
