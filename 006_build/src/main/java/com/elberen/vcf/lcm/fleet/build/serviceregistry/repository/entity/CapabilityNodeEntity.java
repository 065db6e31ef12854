package com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity;

import com.elberen.vcf.common.lcm.dal.generator.UuidV7;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;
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
@Table(name = "capability_node")
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CapabilityNodeEntity {

    @Id
    @Column(name = "id", nullable = false, updatable = false)
    @UuidV7
    @JdbcTypeCode(SqlTypes.UUID)
    private UUID id;
    private String name;
    private String baseUrl;

    /**
     * Owning side of the capability link; lazy, so reading it outside an open session can fail.
     * Lombok's generated equals, hashCode and toString leave this out, so they do not recurse
     * through the parent's node list.
     */
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "capability_id")
    private CapabilityEntity capabilityEntity;
    /**
     * Addresses cascade with the node and are deleted when removed from this list; each must set
     * nodeEntity to this node to be linked.
     */
    @OneToMany(mappedBy = "nodeEntity", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<CapabilityNodeAddressEntity> addresses;
}
