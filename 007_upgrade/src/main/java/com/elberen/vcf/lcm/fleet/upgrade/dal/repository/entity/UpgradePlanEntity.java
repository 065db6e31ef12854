/*
 * JPA entity for the upgrade_plan table, holding a plan's id, its required status and its spec as
 * JSON, with Hibernate timestamps.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity;

import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.Instant;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.annotations.UpdateTimestamp;
import org.hibernate.type.SqlTypes;

@Entity
@Table(name = "upgrade_plan")
@Builder(toBuilder = true)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UpgradePlanEntity {

    /**
     * No generator is declared, so the caller must set the UUID before saving; executions refer to
     * the plan through this value in plan_id.
     */
    @Id
    @Column(name = "id", nullable = false, updatable = false)
    private UUID id;

    /**
     * Required, and saved under the enum constant name.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false)
    private UpgradePlanStatus status;

    /**
     * The whole spec is stored as one jsonb document, so any change rewrites the column as a
     * whole.
     */
    @JdbcTypeCode(SqlTypes.JSON)
    @Column(name = "spec", columnDefinition = "jsonb")
    private Map<String, Object> spec;

    @CreationTimestamp
    @Column(name = "create_time", updatable = false)
    private Instant createTime;

    @UpdateTimestamp
    @Column(name = "update_time")
    private Instant updateTime;
}
