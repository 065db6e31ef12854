/*
 * Describes which components of one plan to select: a required planId plus optional sets of
 * sddcLcmIds, eligibility statuses, target and current versions and public names. A set that is
 * null or empty counts as no filter, as judged by Spring's CollectionUtils.isEmpty. toBuilder lets
 * a caller copy the criteria and replace one set.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.filter;

import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentEligibilityStatus;

import jakarta.validation.constraints.NotNull;

import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.util.CollectionUtils;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ComponentFilterCriteria {

    @NotNull
    private UUID planId;

    private Set<UUID> sddcLcmIdFilter;

    private Set<ComponentEligibilityStatus> statusFilter;

    private Set<String> targetVersionFilter;

    private Set<String> currentVersionFilter;

    private Set<String> componentPublicNameFilter;

    /**
     * True once any of the five sets holds an element; for example, an empty statusFilter with
     * targetVersionFilter {"x"} gives true.
     */
    public boolean hasFilters() {
        return !CollectionUtils.isEmpty(sddcLcmIdFilter)
                || !CollectionUtils.isEmpty(statusFilter)
                || !CollectionUtils.isEmpty(targetVersionFilter)
                || !CollectionUtils.isEmpty(currentVersionFilter)
                || !CollectionUtils.isEmpty(componentPublicNameFilter);
    }

    public boolean hasSddcLcmIdFilter() {
        return !CollectionUtils.isEmpty(sddcLcmIdFilter);
    }

    public boolean hasCurrentVersionFilter() {
        return !CollectionUtils.isEmpty(currentVersionFilter);
    }

    public boolean hasTargetVersionFilter() {
        return !CollectionUtils.isEmpty(targetVersionFilter);
    }

    public boolean hasComponentPublicNameFilter() {
        return !CollectionUtils.isEmpty(componentPublicNameFilter);
    }
}
