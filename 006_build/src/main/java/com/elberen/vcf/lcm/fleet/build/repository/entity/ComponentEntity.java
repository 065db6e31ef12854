/*
 * Maps a deployed component of an SDDC LCM instance, with its nodes and optional configuration, to
 * the component table. On each merge the assembler overwrites the scalar fields, clears and
 * refills the node list, and updates the config child in place when one already exists.
 */
package com.elberen.vcf.lcm.fleet.build.repository.entity;

import com.elberen.vcf.common.lcm.dal.generator.UuidV7;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

@Entity
@Table(name = "component")
@Builder(toBuilder = true)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ComponentEntity {

    /**
     * Database key generated on insert and fixed afterwards; it differs from componentId, which
     * the assembler copies from the API model.
     */
    @Id
    @UuidV7
    @JdbcTypeCode(SqlTypes.UUID)
    @Column(name = "id", nullable = false, updatable = false)
    private java.util.UUID id;

    @Enumerated(EnumType.STRING)
    private DeploymentTypeEnum deploymentType;

    private String componentType;

    private UUID componentId;

    private String version;

    private String size;

    private String fqdn;

    private String status;

    /**
     * orphanRemoval deletes nodes dropped from this list, and cascade saves the new ones. The
     * assembler clears and refills the same list instance rather than replacing it.
     */
    @OneToMany(mappedBy = "componentEntity", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<NodeEntity> nodes;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "sddc_lcm_id")
    private SddcLcmEntity sddcLcmEntity;

    /**
     * Inverse side of the shared-key link: the config's key comes from this component, and cascade
     * ALL saves or deletes the config along with it.
     */
    @OneToOne(mappedBy = "componentEntity", cascade = CascadeType.ALL, orphanRemoval = true)
    private ComponentConfigEntity componentConfig;
}
