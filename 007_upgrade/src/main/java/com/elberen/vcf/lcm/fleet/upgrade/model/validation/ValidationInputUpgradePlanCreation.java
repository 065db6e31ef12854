/*
 * Wraps a create-upgrade-plan request for Bean Validation; Lombok supplies accessors, both
 * constructors and a builder whose toBuilder copies an instance.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.validation;

import com.elberen.vcf.lcm.fleet.api.v1.model.CreateUpgradePlanRequest;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder=true)
public class ValidationInputUpgradePlanCreation {
    @Valid
    @NotNull
    CreateUpgradePlanRequest createUpgradePlanRequest;
}
