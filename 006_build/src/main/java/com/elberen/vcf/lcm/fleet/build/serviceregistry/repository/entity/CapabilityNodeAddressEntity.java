/*
 * JPA entity for one row of capability_node_address. It holds a single address of a node, tagged
 * with its address type, and links back to the node that owns it.
 */
package com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity;

import com.elberen.vcf.common.lcm.dal.generator.UuidV7;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

@Entity
@Table(name = "capability_node_address")
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CapabilityNodeAddressEntity {

    @Id
    @Column(name = "id", nullable = false, updatable = false)
    @UuidV7
    @JdbcTypeCode(SqlTypes.UUID)
    private UUID id;
    private String address;
    /**
     * Stored as the constant's name, so renaming a constant breaks reading existing rows, while
     * reordering the constants does not.
     */
    @Enumerated(EnumType.STRING)
    private CapabilityAddressTypeEnum type;

    /**
     * Owning side of the node link, kept in capability_node_id, so setting this field is what
     * saves the relationship. It is lazy, so reading it outside an open session can fail. Leaving
     * it out of equals, hashCode and toString stops them from recursing through the node's address
     * list.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "capability_node_id")
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private CapabilityNodeEntity nodeEntity;
}
