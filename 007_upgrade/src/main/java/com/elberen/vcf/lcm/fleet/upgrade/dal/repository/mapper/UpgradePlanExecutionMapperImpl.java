/*
 * Implements plan-execution conversions field by field with builders. Execution id, plan id,
 * status and both timestamps are copied unchanged in each direction, null input gives null output,
 * and toModelList maps each element with toModel.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper;

import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanExecutionEntity;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecution;

import java.util.ArrayList;
import java.util.List;

public class UpgradePlanExecutionMapperImpl implements UpgradePlanExecutionMapper {

    @Override
    public UpgradePlanExecution toModel(UpgradePlanExecutionEntity upgradePlanExecutionEntity) {
        // Returns null rather than an empty model, so a missing record stays distinct from an
        // empty one.
        if ( upgradePlanExecutionEntity == null ) {
            return null;
        }

        UpgradePlanExecution.UpgradePlanExecutionBuilder upgradePlanExecution = UpgradePlanExecution.builder();

        upgradePlanExecution.executionId( upgradePlanExecutionEntity.getExecutionId() );
        upgradePlanExecution.planId( upgradePlanExecutionEntity.getPlanId() );
        upgradePlanExecution.status( upgradePlanExecutionEntity.getStatus() );
        upgradePlanExecution.createTime( upgradePlanExecutionEntity.getCreateTime() );
        upgradePlanExecution.updateTime( upgradePlanExecutionEntity.getUpdateTime() );

        return upgradePlanExecution.build();
    }

    @Override
    public UpgradePlanExecutionEntity toEntity(UpgradePlanExecution upgradePlanExecution) {
        if ( upgradePlanExecution == null ) {
            return null;
        }

        // upgradePlan is not touched on this builder, so planId is the only plan reference the
        // built entity receives here.
        UpgradePlanExecutionEntity.UpgradePlanExecutionEntityBuilder upgradePlanExecutionEntity = UpgradePlanExecutionEntity.builder();

        upgradePlanExecutionEntity.executionId( upgradePlanExecution.getExecutionId() );
        upgradePlanExecutionEntity.planId( upgradePlanExecution.getPlanId() );
        upgradePlanExecutionEntity.status( upgradePlanExecution.getStatus() );
        upgradePlanExecutionEntity.createTime( upgradePlanExecution.getCreateTime() );
        upgradePlanExecutionEntity.updateTime( upgradePlanExecution.getUpdateTime() );

        return upgradePlanExecutionEntity.build();
    }

    @Override
    public List<UpgradePlanExecution> toModelList(List<UpgradePlanExecutionEntity> upgradePlanExecutionEntities) {
        if ( upgradePlanExecutionEntities == null ) {
            return null;
        }

        // Pre-sized to the input, with order kept. An empty input gives a new empty list, and a
        // null element becomes a null entry because toModel returns null for it.
        List<UpgradePlanExecution> list = new ArrayList<UpgradePlanExecution>( upgradePlanExecutionEntities.size() );
        for ( UpgradePlanExecutionEntity upgradePlanExecutionEntity : upgradePlanExecutionEntities ) {
            list.add( toModel( upgradePlanExecutionEntity ) );
        }

        return list;
    }
}
