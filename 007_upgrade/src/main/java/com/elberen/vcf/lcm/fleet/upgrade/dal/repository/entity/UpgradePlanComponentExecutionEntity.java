/*
 * JPA entity for upgrade_plan_component_execution: the state of one component within one run of an
 * upgrade plan, keyed by execution id and component id. It links read-only to its plan execution
 * and to the plan's component row. It also keeps the ids of the precheck and upgrade tasks and a
 * required execution status.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity;

import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinColumns;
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
@Table(name = "upgrade_plan_component_execution")
@Builder(toBuilder = true)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UpgradePlanComponentExecutionEntity {

    @EmbeddedId
    private UpgradePlanComponentExecutionId id;

    /**
     * plan_id is written only through this field, and the component association reuses the column
     * read-only, so planId must be set for that join to resolve.
     */
    @Column(name = "plan_id", nullable = false)
    private UUID planId;

    /**
     * A read-only view of execution_id, which is written through the embedded id; it loads lazily
     * on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "execution_id", insertable = false, updatable = false)
    private UpgradePlanExecutionEntity upgradePlanExecution;

    /**
     * Joins on plan_id from planId and on component_id from the embedded id, which together match
     * the plan component's composite key; assigning this association writes nothing.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "plan_id", referencedColumnName = "plan_id", insertable = false, updatable = false),
            @JoinColumn(name = "component_id", referencedColumnName = "component_id", insertable = false, updatable = false) })
    private UpgradePlanComponentEntity upgradePlanComponent;

    /**
     * Both task id columns are nullable, so a row can exist before either task id is recorded.
     */
    @Column(name = "pre_check_task_id")
    private UUID preCheckTaskId;

    @Column(name = "upgrade_task_id")
    private UUID upgradeTaskId;

    /**
     * Required on every save and stored as the enum constant name.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "execution_status", nullable = false)
    private ComponentExecutionStatus executionStatus;

    @CreationTimestamp
    @Column(name = "create_time", updatable = false)
    private Instant createTime;

    @UpdateTimestamp
    @Column(name = "update_time")
    private Instant updateTime;
}
