/*
 * JPA entity for upgrade_plan_component: one row per component in an upgrade plan, keyed by the
 * pair of plan id and component id. Each row records the target version, an eligibility status,
 * the component ids it depends on and a free-form user input spec. Hibernate stamps the creation
 * and update times.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentEligibilityStatus;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.time.Instant;
import java.util.List;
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
@Table(name = "upgrade_plan_component")
@Builder(toBuilder = true)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UpgradePlanComponentEntity {

    /**
     * Composite key from UpgradePlanComponentId; execution rows join to this entity on the same
     * plan_id and component_id columns.
     */
    @EmbeddedId
    private UpgradePlanComponentId id;

    /**
     * Required on insert and stored as the enum constant name.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "component_type", nullable = false)
    private ComponentType componentType;

    @Column(name = "desired_version")
    private String desiredVersion;

    @Enumerated(EnumType.STRING)
    @Column(name = "eligibility_status")
    private ComponentEligibilityStatus eligibilityStatus;

    /**
     * Mapped to a native uuid array column, so the database must support array column types.
     */
    @JdbcTypeCode(SqlTypes.ARRAY)
    @Column(name = "upgrade_dependencies", columnDefinition = "uuid[]")
    private List<UUID> upgradeDependencies;

    /**
     * Written as JSON into a jsonb column, and read back with nested values as plain maps and
     * lists rather than typed objects.
     */
    @JdbcTypeCode(SqlTypes.JSON)
    @Column(name = "user_input_spec", columnDefinition = "jsonb")
    private Map<String, Object> userInputSpec;

    /**
     * Hibernate sets this on the first save and never updates it; update_time below changes on
     * each update.
     */
    @CreationTimestamp
    @Column(name = "create_time", updatable = false)
    private Instant createTime;

    @UpdateTimestamp
    @Column(name = "update_time")
    private Instant updateTime;
}
