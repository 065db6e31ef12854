/*
 * Declares the two-way conversion between the stored component-execution record and the
 * ComponentExecution model, plus a list form for reads. The record keeps executionId and
 * componentId inside a composite id, so the mappings flatten id.executionId and id.componentId on
 * the way out and nest them back on the way in.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper;

import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentExecutionEntity;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper
public interface UpgradePlanComponentExecutionMapper {

    /**
     * Mappers.getMapper loads the class with the Impl suffix in this package, so INSTANCE is one
     * shared converter with no fields of its own.
     */
    UpgradePlanComponentExecutionMapper INSTANCE = Mappers.getMapper(UpgradePlanComponentExecutionMapper.class);

    @Mappings({
            @Mapping(source = "id.executionId", target = "executionId"),
            @Mapping(source = "id.componentId", target = "componentId")
    })
    ComponentExecution toModel(UpgradePlanComponentExecutionEntity entity);

    /**
     * Both upgradePlanExecution and upgradePlanComponent are left unset by toEntity, so only the
     * key and plain value fields are copied.
     */
    @Mappings({
            @Mapping(source = "executionId", target = "id.executionId"),
            @Mapping(source = "componentId", target = "id.componentId"),
            @Mapping(target = "upgradePlanExecution", ignore = true),
            @Mapping(target = "upgradePlanComponent", ignore = true)
    })
    UpgradePlanComponentExecutionEntity toEntity(ComponentExecution componentExecution);

    List<ComponentExecution> toModelList(List<UpgradePlanComponentExecutionEntity> entities);
}
