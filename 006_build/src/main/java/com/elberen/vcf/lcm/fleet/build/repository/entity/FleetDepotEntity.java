/*
 * Persists a fleet depot record that holds only a host name, identified by a generated UUID.
 */
package com.elberen.vcf.lcm.fleet.build.repository.entity;

import com.elberen.vcf.common.lcm.dal.generator.UuidV7;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

@Entity
@Table(name = "fleet_depot")
@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class FleetDepotEntity {

    /**
     * Generated on insert and never updated afterwards, because the column is marked updatable
     * false.
     */
    @Id
    @UuidV7
    @JdbcTypeCode(SqlTypes.UUID)
    @Column(name = "id", nullable = false, updatable = false)
    private UUID id;

    /**
     * Stored as given, with no uniqueness or format rule declared here.
     */
    private String fqdn;
}
