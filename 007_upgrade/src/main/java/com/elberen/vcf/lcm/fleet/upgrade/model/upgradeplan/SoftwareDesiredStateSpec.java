/*
 * Target product version plus a component list; because the all-args constructor is
 * package-private, code in other packages creates it through the Lombok builder.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class SoftwareDesiredStateSpec {
    @NotNull
    private VMwareProductVersion desiredVersion;
    private List<Component> components;
}
