/*
 * Declares conversions between the stored plan-execution record and the UpgradePlanExecution
 * model, singly or as a list; the field names match, so no renaming is declared.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper;

import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanExecutionEntity;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecution;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper
public interface UpgradePlanExecutionMapper {

    UpgradePlanExecutionMapper INSTANCE = Mappers.getMapper(UpgradePlanExecutionMapper.class);

    UpgradePlanExecution toModel(UpgradePlanExecutionEntity upgradePlanExecutionEntity);

    /**
     * upgradePlan is left unset by toEntity; only the plain planId value is copied.
     */
    @Mapping(target = "upgradePlan", ignore = true)
    UpgradePlanExecutionEntity toEntity(UpgradePlanExecution upgradePlanExecution);

    List<UpgradePlanExecution> toModelList(List<UpgradePlanExecutionEntity> upgradePlanExecutionEntities);
}
