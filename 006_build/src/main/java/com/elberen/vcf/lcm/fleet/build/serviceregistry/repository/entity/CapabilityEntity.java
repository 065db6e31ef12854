/*
 * JPA entity for the capability table and the root of a three-level tree: a capability owns its
 * nodes, and each node owns its addresses. Lombok generates the accessors, builder and both
 * constructors.
 */
package com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity;

import com.elberen.vcf.common.lcm.dal.generator.UuidV7;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

@Entity
@Table(name = "capability")
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CapabilityEntity {

    @Id
    @Column(name = "id", nullable = false, updatable = false)
    @UuidV7
    @JdbcTypeCode(SqlTypes.UUID)
    private UUID id;
    private String capabilityKey;
    private String name;
    private String type;
    private String version;
    private String port;
    private String basePath;
    private String oidcConfigUrl;

    /**
     * Inverse side: the node's capabilityEntity field holds the foreign key, so each added node
     * must point back to this parent or the link is not saved. Every operation cascades, and a
     * node dropped from this list is deleted.
     */
    @OneToMany(mappedBy = "capabilityEntity", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<CapabilityNodeEntity> nodes;
}
