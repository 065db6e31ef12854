/*
 * JPA entity for upgrade_plan_execution: one run of an upgrade plan, with its own id, the plan it
 * belongs to and a run status. Component execution rows point back to it through execution_id.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity;

import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecutionStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.Instant;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "upgrade_plan_execution")
@Builder(toBuilder = true)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UpgradePlanExecutionEntity {

    /**
     * No generator is declared, so the caller assigns this id before saving.
     */
    @Id
    @Column(name = "execution_id", nullable = false, updatable = false)
    private UUID executionId;

    /**
     * plan_id is written only from this field, so changing which plan a run belongs to means
     * setting planId.
     */
    @Column(name = "plan_id", nullable = false)
    private UUID planId;

    /**
     * Reads the same plan_id column lazily and never writes it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "plan_id", insertable = false, updatable = false)
    private UpgradePlanEntity upgradePlan;

    /**
     * Required on every save and stored as the enum constant name.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status", nullable = false)
    private UpgradePlanExecutionStatus status;

    @CreationTimestamp
    @Column(name = "create_time", updatable = false)
    private Instant createTime;

    @UpdateTimestamp
    @Column(name = "update_time")
    private Instant updateTime;
}
