/*
 * Turns the components of a SoftwareDesiredStateSpec into API UpgradePlanComponents, one per
 * component in source order, by handing each one to UpgradePlanComponentMapper.toComponent.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanComponent;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.SoftwareDesiredStateSpec;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.mapstruct.Mapper;
import org.mapstruct.Named;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface SoftwareDesiredStateSpecComponentsMapper {

    SoftwareDesiredStateSpecComponentsMapper INSTANCE = Mappers.getMapper(SoftwareDesiredStateSpecComponentsMapper.class);

    /**
     * The name lets other mappers select this method with qualifiedByName.
     */
    @Named("mapComponents")
    default List<UpgradePlanComponent> mapComponents(SoftwareDesiredStateSpec source) {
        // A null spec or a null component list gives an immutable empty list rather than null, so
        // callers can iterate the result without a check.
        if (source == null || source.getComponents() == null) {
            return Collections.emptyList();
        }

        // Delegate each component to the component mapper
        return source.getComponents().stream()
                .map(component -> UpgradePlanComponentMapper.INSTANCE.toComponent(component))
                .collect(Collectors.toList());
    }
}
