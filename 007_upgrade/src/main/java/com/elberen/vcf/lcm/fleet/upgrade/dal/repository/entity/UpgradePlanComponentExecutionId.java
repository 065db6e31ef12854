/*
 * Composite key for component execution rows, made of the plan execution id and the component id.
 * Lombok's @Data supplies the field-based equals and hashCode that JPA needs to compare keys.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Embeddable
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UpgradePlanComponentExecutionId implements Serializable {

    @Column(name = "execution_id", nullable = false)
    private UUID executionId;

    @Column(name = "component_id", nullable = false)
    private UUID componentId;
}
