/*
 * Wraps a system upgrade request and an action string so Bean Validation can check them together
 * as one object.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.validation;

import com.elberen.vcf.lcm.fleet.api.v1.model.SystemUpgradeRequest;

import jakarta.validation.Valid;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder=true)
public class ValidationInputSystemUpgrade {
    private String action;
    @Valid
    private SystemUpgradeRequest systemUpgradeRequest;
}
