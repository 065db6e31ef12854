/*
 * Pairs an upgrade plan id with its update request so Bean Validation can reject either one when
 * it is missing.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.validation;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpdateUpgradePlanRequest;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder=true)
public class ValidationInputUpgradePlanUpdate {
    /**
     * Null is the only failing value; the message is what the violation reports.
     */
    @NotNull(message = "Upgrade plan id cannot be empty or null")
    private UUID upgradePlanId;
    @Valid
    @NotNull
    private UpdateUpgradePlanRequest updateUpgradePlanRequest;
}
