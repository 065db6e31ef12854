/*
 * Stores one component's configuration as a JSON text column tagged with its config variant,
 * sharing its primary key with the owning component row. The assembler sets only componentEntity,
 * type, version and configData on this object.
 */
package com.elberen.vcf.lcm.fleet.build.repository.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.MapsId;
import jakarta.persistence.OneToOne;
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
@Table(name = "component_config")
@Builder(toBuilder = true)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ComponentConfigEntity {

    @Id
    @JdbcTypeCode(SqlTypes.UUID)
    private UUID componentId;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "component_id")
    @MapsId
    private ComponentEntity componentEntity;

    @Enumerated(EnumType.STRING)
    @Column(name = "type")
    private Type type;

    @Column(name = "version")
    private String version;

    /**
     * Holds the output of ComponentConfig.toJson(); toComponentConfig parses it back and wraps any
     * parse failure in a RuntimeException.
     */
    @JdbcTypeCode(SqlTypes.LONGVARCHAR)
    @Column(name = "config_data", columnDefinition = "TEXT")
    private String configData;

    /**
     * getType picks one of these from the config's actual instance class and throws on any other
     * class; names are stored as strings.
     */
    public enum Type {
        OvaComponentConfig, VspComponentConfig, VspClusterConfig
    }
}
