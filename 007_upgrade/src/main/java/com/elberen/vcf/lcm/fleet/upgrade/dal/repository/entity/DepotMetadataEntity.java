/*
 * JPA entity for the depot_metadata table, holding one JSON text document per depot metadata type.
 * The unique type column allows at most one row per type, and Hibernate fills both timestamps.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity;

import com.elberen.vcf.common.depotmetadata.DepotMetadataType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "depot_metadata")
@Builder(toBuilder = true)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DepotMetadataEntity {

    /**
     * The database identity column assigns this on insert, so it stays null on a built entity
     * until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false, updatable = false)
    private Long id;

    /**
     * Stored as the enum constant name, so renaming a constant leaves existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "type", nullable = false, unique = true)
    private DepotMetadataType type;

    /**
     * Raw JSON kept as unparsed text; nothing at this layer parses or checks it.
     */
    @Column(name = "json_data", columnDefinition = "text")
    private String jsonData;

    /**
     * Hibernate sets this once on the first save, and later updates never change it.
     */
    @CreationTimestamp
    @Column(name = "create_time", updatable = false)
    private Instant createTime;

    @UpdateTimestamp
    @Column(name = "update_time")
    private Instant updateTime;
}
