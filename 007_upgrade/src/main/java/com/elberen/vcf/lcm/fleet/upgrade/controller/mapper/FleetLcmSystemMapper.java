/*
 * Converts the internal FleetLcmSystemInfo into the API System model. Versions become strings
 * through the named helpers, and the upgrade task id and status become a SystemUpgradeSummary.
 * Status translation is delegated to UpgradePlanComponentMapper.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.fleet.api.v1.model.SystemUpgradeSummary;
import com.elberen.vcf.lcm.fleet.upgrade.model.system.FleetLcmSystemInfo;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStatus;

import java.util.List;
import java.util.stream.Collectors;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * Unmapped target properties produce no warning or error, and uses lets this mapper call
 * UpgradePlanComponentMapper methods.
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE, uses = UpgradePlanComponentMapper.class)
public interface FleetLcmSystemMapper {

    FleetLcmSystemMapper INSTANCE = Mappers.getMapper(FleetLcmSystemMapper.class);

    /**
     * The whole source object feeds upgrade because the summary needs both the task id and its
     * status.
     */
    @Mappings({
            @Mapping(source = "currentVersion", target = "currentVersion", qualifiedByName = "versionToString"),
            @Mapping(source = "targetVersion", target = "targetVersion", qualifiedByName = "versionToString"),
            @Mapping(source = "availableTargetVersions", target = "availableTargetVersions", qualifiedByName = "versionListToStringList"),
            @Mapping(source = "fleetLcmSystemInfo", target = "upgrade", qualifiedByName = "mapSystemUpgrade")
    })
    com.elberen.vcf.lcm.fleet.api.v1.model.System toSystem(FleetLcmSystemInfo fleetLcmSystemInfo);


    @Named("versionToString")
    default String versionToString(VMwareProductVersion version) {
        return version != null ? version.toString() : null;
    }

    @Named("versionListToStringList")
    default List<String> versionListToStringList(List<VMwareProductVersion> versions) {
        // A null list maps to null rather than an empty list, and every element is dereferenced,
        // so elements must be non-null.
        if (versions == null) {
            return null;
        }
        return versions.stream()
                .map(VMwareProductVersion::toString)
                .collect(Collectors.toList());
    }

    /**
     * Maps FleetLcmSystemInfo to SystemUpgradeSummary
     *
     * @param systemInfo the internal system info model
     * @return the SystemUpgradeSummary model or null if no upgrade task exists
     */
    @Named("mapSystemUpgrade")
    default SystemUpgradeSummary mapSystemUpgrade(FleetLcmSystemInfo systemInfo) {
        // Without a task id the summary is omitted entirely, even when a status is present.
        if (systemInfo == null || systemInfo.getUpgradeTaskId() == null) {
            return null;
        }

        SystemUpgradeSummary upgrade = new SystemUpgradeSummary();
        upgrade.setTaskId(systemInfo.getUpgradeTaskId());
        // Status goes through the shared translation, so IN_PROGRESS becomes RUNNING and a null
        // status leaves status null.
        upgrade.setStatus(UpgradePlanComponentMapper.INSTANCE.mapExecutionStatusToTaskStatus(
                systemInfo.getUpgradeTaskStatus(),
                TaskStatus.class
        ));
        return upgrade;
    }
}
