/*
 * Declares a MapStruct mapping from the SDK's string-typed component model to the upgrade
 * service's Component, turning the type and version strings into ComponentType and
 * VMwareProductVersion through the named default methods, while the list method reuses the
 * single-item mapping for each element.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.mapper;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;

import java.util.Collection;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * IGNORE lets Component target properties that have no listed source stay unset without a mapping
 * warning.
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface UpgradeComponentMapper {

    /**
     * Mappers.getMapper loads the implementation class named after this interface with an Impl
     * suffix, so callers share this one instance.
     */
    UpgradeComponentMapper INSTANCE = Mappers.getMapper(UpgradeComponentMapper.class);

    @Mappings ({
        @Mapping(source = "id", target = "componentId"),
        @Mapping(source = "componentType", target = "type", qualifiedByName = "mapTypeStringToObject"),
        @Mapping(source = "version", target = "currentVersion", qualifiedByName = "mapVersionStringToObject"),
        @Mapping(source = "sddcLcmId", target = "sddcLcmId"),
        @Mapping(source = "fqdn", target = "fqdn")
    })
    public Component toComponent(com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component component);

    public List<Component> toComponents(Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> components);

    @Named("mapTypeStringToObject")
    default ComponentType mapComponentType(String type) {
        // Relies on valueOf, so the source string must spell a ComponentType name exactly, case
        // included.
        return ComponentType.valueOf(type);
    }

    @Named("mapVersionStringToObject")
    default VMwareProductVersion mapVersion(String currentVersion) {
        return new VMwareProductVersion(currentVersion);
    }
}
