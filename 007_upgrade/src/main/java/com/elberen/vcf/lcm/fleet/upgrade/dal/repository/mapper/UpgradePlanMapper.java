/*
 * Declares conversions between the stored plan record and the UpgradePlan model. The entity keeps
 * the plan spec as a generic Map<String, Object>, while the model uses a typed UpgradePlanSpec.
 * The spec field therefore goes through named helpers that use one shared Jackson ObjectMapper to
 * convert between the two shapes; other fields copy by name.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanEntity;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.SoftwareDesiredStateSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Named;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface UpgradePlanMapper {

    UpgradePlanMapper INSTANCE = Mappers.getMapper(UpgradePlanMapper.class);
    /**
     * Interface fields are implicitly public static final, so every caller shares this one
     * default-configured ObjectMapper. It is safe to use from several threads as long as its
     * configuration is not changed at run time.
     */
    ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Mapping(source = "spec", target = "spec", qualifiedByName = "mapSpecMapToUpgradePlanSpec")
    UpgradePlan toModel(UpgradePlanEntity upgradePlanEntity);

    @Mapping(source = "spec", target = "spec", qualifiedByName = "mapUpgradePlanSpecToMap")
    UpgradePlanEntity toEntity(UpgradePlan upgradePlan);

    @Named("mapSpecMapToUpgradePlanSpec")
    default UpgradePlanSpec mapSpecMapToUpgradePlanSpec(Map<String, Object> specMap) {
        if (specMap == null) {
            return null;
        }
        // convertValue serialises the map and reads it back as the spec type. With default
        // settings, an unknown key or a value of the wrong type throws IllegalArgumentException.
        return OBJECT_MAPPER.convertValue(specMap, UpgradePlanSpec.class);
    }

    @Named("mapUpgradePlanSpecToMap")
    default Map<String, Object> mapUpgradePlanSpecToMap(UpgradePlanSpec spec) {
        if (spec == null) {
            return null;
        }
        // The raw Map.class target yields a map of plain values (nested maps, lists, strings,
        // numbers), returned unchecked as Map<String, Object>.
        return OBJECT_MAPPER.convertValue(spec, Map.class);
    }

    /**
     * Same null-in, null-out conversion, but for SoftwareDesiredStateSpec; a mapping selects it by
     * this name.
     */
    @Named("mapSpecMapToSoftwareDesiredStateSpec")
    default SoftwareDesiredStateSpec mapSpecMapToSoftwareDesiredStateSpec(Map<String, Object> specMap) {
        if (specMap == null) {
            return null;
        }
        return OBJECT_MAPPER.convertValue(specMap, SoftwareDesiredStateSpec.class);
    }

    @Named("mapSoftwareDesiredStateSpecToMap")
    default Map<String, Object> mapSoftwareDesiredStateSpecToMap(SoftwareDesiredStateSpec spec) {
        if (spec == null) {
            return null;
        }
        return OBJECT_MAPPER.convertValue(spec, Map.class);
    }

    List<UpgradePlan> toModelList(List<UpgradePlanEntity> upgradePlanEntities);
}
