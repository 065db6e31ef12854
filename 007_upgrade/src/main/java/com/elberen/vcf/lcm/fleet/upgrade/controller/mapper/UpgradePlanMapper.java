/*
 * Converts internal upgrade plans into API plans and plan summaries. Status is translated through
 * mapPlanStatus and timestamps through mapInstantToIsoString. toPageOfUpgradePlanSummaries wraps
 * the summary list in a single page without real pagination.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.lcm.fleet.api.v1.model.PageMetadata;
import com.elberen.vcf.lcm.fleet.api.v1.model.PageOfUpgradePlanSummaries;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlan;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanStatus;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSummary;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface UpgradePlanMapper {

    UpgradePlanMapper INSTANCE = Mappers.getMapper(UpgradePlanMapper.class);

    @Mappings({
            // Status and both timestamps need the named helpers because their internal and API
            // types differ; other properties whose names match are copied by MapStruct.
            @Mapping(source = "status", target = "status", qualifiedByName = "mapIdPlanStatusToTargetPlanStatus"),
            @Mapping(source = "createTime", target = "createTime", qualifiedByName = "instantToIsoString"),
            @Mapping(source = "updateTime", target = "updateTime", qualifiedByName = "instantToIsoString")
    })
    UpgradePlan toUpgradePlan(com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan upgradePlan);

    /**
     * Applies the same conversions as toUpgradePlan but targets UpgradePlanSummary, with id and
     * spec named explicitly.
     */
    @Mappings({
            @Mapping(source = "id", target = "id"),
            @Mapping(source = "spec", target = "spec"),
            @Mapping(source = "status", target = "status", qualifiedByName = "mapIdPlanStatusToTargetPlanStatus"),
            @Mapping(source = "createTime", target = "createTime", qualifiedByName = "instantToIsoString"),
            @Mapping(source = "updateTime", target = "updateTime", qualifiedByName = "instantToIsoString")
    })
    UpgradePlanSummary toUpgradePlanSummary(com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan upgradePlan);

    List<UpgradePlanSummary> toUpgradePlanSummaryList(List<com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan> upgradePlans);

    /**
     * The whole input list becomes page 0, with page size and total both equal to the list length
     * and totalPages fixed at 1; for example, 7 plans give pageSize 7, totalElements 7 and
     * totalPages 1.
     */
    default PageOfUpgradePlanSummaries toPageOfUpgradePlanSummaries(List<com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan> upgradePlans) {
        List<UpgradePlanSummary> upgradePlanSummaryList = toUpgradePlanSummaryList(upgradePlans);

        // If the list mapper returns null, both counts are 0 and elements stays null.
        PageMetadata pageMetadata = PageMetadata.builder()
                .pageNumber(0)
                .pageSize(upgradePlanSummaryList != null ? upgradePlanSummaryList.size() : 0)
                .totalElements(upgradePlanSummaryList != null ? upgradePlanSummaryList.size() : 0)
                .totalPages(1)
                .build();

        return PageOfUpgradePlanSummaries.builder()
                .elements(upgradePlanSummaryList)
                .pageMetadata(pageMetadata)
                .build();
    }

    @Named("instantToIsoString")
    default OffsetDateTime mapInstantToIsoString(Instant instant) {
        if (instant == null) {
            return null;
        }
        // The offset is fixed at UTC, so the clock fields equal the instant's UTC time whatever
        // the server's zone. The result is an OffsetDateTime, not a string.
        return OffsetDateTime.ofInstant(instant, ZoneOffset.UTC);
    }

    /**
     * Maps the internal upgrade plan status to the API upgrade plan status.
     *
     * @param status UpgradePlanStatus enum value (can be null)
     * @return the new enum object
     * @throws RuntimeException if the status has no mapping
     */
    @Named("mapIdPlanStatusToTargetPlanStatus")
    default UpgradePlanStatus mapPlanStatus(com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanStatus status) {

        if (status == null) {
            return null;
        }

        // Each handled internal constant maps to the API constant of the same name; for example,
        // READY maps to READY. Any other internal value reaches default and throws, so a new
        // internal status fails mapping until a case is added here.
        switch (status) {
            case DRAFT:
                return UpgradePlanStatus.DRAFT;
            case SYNCING:
                return UpgradePlanStatus.SYNCING;
            case READY:
                return UpgradePlanStatus.READY;
            case COMPLETED:
                return UpgradePlanStatus.COMPLETED;
            default:
                throw new RuntimeException("Unknown upgrade plan status: " + status);
        }
    }
}
