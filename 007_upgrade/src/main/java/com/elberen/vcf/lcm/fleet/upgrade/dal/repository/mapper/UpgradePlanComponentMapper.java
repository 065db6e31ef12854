/*
 * Declares conversions between the stored plan-component record and the Component model, for
 * single items and lists. It flattens a composite id of plan id and component id. It also renames
 * componentType to type and converts the desired version between its stored string and a
 * VMwareProductVersion through the two named helpers.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentEntity;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * IGNORE lets target properties that have no matching source stay unset without a warning.
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface UpgradePlanComponentMapper {

    UpgradePlanComponentMapper INSTANCE = Mappers.getMapper(UpgradePlanComponentMapper.class);

    @Mappings({
            @Mapping(source = "id.planId", target = "planId"),
            @Mapping(source = "id.componentId", target = "componentId"),
            @Mapping(source = "componentType", target = "type"),
            @Mapping(source = "desiredVersion", target = "desiredVersion", qualifiedByName = "mapVersionStringToObject")
    })
    Component toModel(UpgradePlanComponentEntity upgradePlanComponentEntity);

    @Mappings({
            @Mapping(source = "planId", target = "id.planId"),
            @Mapping(source = "componentId", target = "id.componentId"),
            @Mapping(source = "type", target = "componentType"),
            @Mapping(source = "desiredVersion", target = "desiredVersion", qualifiedByName = "mapVersionObjectToString")
    })
    UpgradePlanComponentEntity toEntity(Component component);

    List<Component> toModelList(List<UpgradePlanComponentEntity> entities);

    @Named("mapVersionStringToObject")
    default VMwareProductVersion mapVersionStringToObject(String version) {
        return version != null ? new VMwareProductVersion(version) : null;
    }

    @Named("mapVersionObjectToString")
    default String mapVersionObjectToString(VMwareProductVersion version) {
        return version != null ? version.toString() : null;
    }
}
