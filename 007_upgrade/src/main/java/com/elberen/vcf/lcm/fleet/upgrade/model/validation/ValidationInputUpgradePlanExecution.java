/*
 * Groups the inputs for running an action on an upgrade plan so Bean Validation can check them as
 * one object, reporting each violation with the message given on its field.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.validation;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanActionRequest;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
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
public class ValidationInputUpgradePlanExecution {
    /**
     * A UUID has no blank form, so null is the only value that fails here.
     */
    @NotNull(message = "Upgrade plan id cannot be empty or null")
    private UUID upgradePlanId;

    /**
     * Rejects null, the empty string and whitespace-only text such as "  ".
     */
    @NotBlank(message = "Upgrade plan action type cannot be empty or null")
    private String actionType;

    /**
     * The target's own constraints are checked only when it is non-null.
     */
    @Valid
    private UpgradePlanTarget upgradePlanTarget;

    /**
     * Not cascaded, so constraints inside this request are not checked.
     */
    private UpgradePlanActionRequest upgradePlanActionRequest;

}
