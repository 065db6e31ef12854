package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentPrecheckSummary;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentUpgradeSummary;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanComponent;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStatus;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * Unmapped target properties are ignored, so API fields with no source simply stay unset.
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface UpgradePlanComponentMapper {

    UpgradePlanComponentMapper INSTANCE = Mappers.getMapper(UpgradePlanComponentMapper.class);

    @Mappings({
            // Id fields are UUID-like values turned to strings, and a null id leaves the target id
            // unset.
            @Mapping(source = "componentId", target = "id"),
            @Mapping(source = "type", target = "type", qualifiedByName = "mapTypeObjectToTargetType"),
            @Mapping(source = "desiredVersion", target = "targetVersion", qualifiedByName = "mapVersionObjectToString"),
            @Mapping(source = "currentVersion", target = "version", qualifiedByName = "mapVersionObjectToString"),
            @Mapping(source = "sddcLcmId", target = "sddcGroupId"),
            @Mapping(source = "fqdn", target = "fqdn"),
            @Mapping(source = "component", target = "precheck", qualifiedByName = "mapComponentToPrecheck"),
            @Mapping(source = "component", target = "upgrade", qualifiedByName = "mapComponentToUpgrade"),
            @Mapping(source = "sddcGroupName", target = "sddcGroupName"),
            @Mapping(source = "publicName", target = "publicName")
    })
    UpgradePlanComponent toComponent(Component component);

    List<UpgradePlanComponent> toComponentList(List<Component> components);

    @Named("mapTypeObjectToTargetType")
    default ComponentType mapComponentType(ComponentType componentType) {
        return componentType;
    }

    @Named("mapVersionObjectToString")
    default String mapVersion(VMwareProductVersion currentVersion) {
        if (currentVersion == null) {
            return null;
        }
        return currentVersion.toString();
    }

    /**
     * Maps component precheck task information to ComponentPrecheckSummary model.
     * Converts internal execution status to standardized TaskStatus for API responses.
     *
     * @param component the component entity containing precheck information
     * @return the new model object or null if no precheck task exists
     */
    @Named("mapComponentToPrecheck")
    default ComponentPrecheckSummary mapComponentToPrecheck(Component component) {
        // Without a precheck task id there is no precheck summary. A status without an id is
        // ignored.
        if (component == null || component.getPrecheckTaskId() == null) {
            return null;
        }

        ComponentPrecheckSummary precheck = new ComponentPrecheckSummary();
        precheck.setTaskId(component.getPrecheckTaskId());
        precheck.setStatus(mapExecutionStatusToTaskStatus(
                component.getPrecheckTaskStatus(),
                TaskStatus.class
        ));
        return precheck;
    }

    /**
     * Maps component upgrade task information to ComponentUpgradeSummary model.
     * Converts internal execution status to standardized TaskStatus for API responses.
     *
     * @param component the component entity containing upgrade information
     * @return the new model object or null if no upgrade task exists
     */
    @Named("mapComponentToUpgrade")
    default ComponentUpgradeSummary mapComponentToUpgrade(Component component) {
        // Same rule as the precheck: the summary exists only when an upgrade task id exists.
        if (component == null || component.getUpgradeTaskId() == null) {
            return null;
        }

        ComponentUpgradeSummary upgrade = new ComponentUpgradeSummary();
        upgrade.setTaskId(component.getUpgradeTaskId());
        upgrade.setStatus(mapExecutionStatusToTaskStatus(
                component.getUpgradeTaskStatus(),
                TaskStatus.class
        ));
        return upgrade;
    }

    /**
     * Generic method to map execution status to target enums.
     * The execution status is translated to a TaskStatus name, which is then looked up in the target enum.
     *
     * @param executionStatus ComponentExecutionStatus enum value (can be null)
     * @param responseType the response type (must be a class that extends Enum)
     * @return the new enum object
     * @throws IllegalStateException if no mapping exists for the provided status
     */
    @Named("mapExecutionStatusToTaskStatus")
    default <T extends Enum<T>> T mapExecutionStatusToTaskStatus(ComponentExecutionStatus executionStatus, Class<T> responseType) {
        // A null status maps to null and is never defaulted to PENDING.
        if (executionStatus == null) {
            return null;
        }

        String statusName;

        // Statuses are matched by name, so any target enum given must declare PENDING, RUNNING,
        // SUCCEEDED and FAILED.
        switch(executionStatus) {
            case NOT_STARTED:
                statusName = TaskStatus.PENDING.name();
                break;
            case IN_PROGRESS:
                statusName = TaskStatus.RUNNING.name();
                break;
            case SUCCESS:
                statusName = TaskStatus.SUCCEEDED.name();
                break;
            case FAILED:
                statusName = TaskStatus.FAILED.name();
                break;
            // Any other execution status, including constants added later, is reported as PENDING.
            default:
                statusName = TaskStatus.PENDING.name();
                break;
        }

        try {
            return Enum.valueOf(responseType, statusName);
        } catch (IllegalArgumentException e) {
            // Raised when the target enum lacks the mapped name; the cause keeps the original
            // lookup failure.
            throw new IllegalStateException(
                    String.format("Failed to map execution status '%s' to target enum '%s'. " +
                                    "Mapped name '%s' not found in target enum.",
                            executionStatus, responseType.getName(), statusName),
                    e
            );
        }
    }
}
