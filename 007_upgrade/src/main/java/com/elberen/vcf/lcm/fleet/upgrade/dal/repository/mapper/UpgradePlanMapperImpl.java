/*
 * Implements plan conversions with builders. The spec is converted through the interface's Jackson
 * helpers, while id, status and timestamps are copied unchanged. Null input gives null output, and
 * toModelList maps each element with toModel.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper;

import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanEntity;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;

import java.util.ArrayList;
import java.util.List;

public class UpgradePlanMapperImpl implements UpgradePlanMapper {

    @Override
    public UpgradePlan toModel(UpgradePlanEntity upgradePlanEntity) {
        if ( upgradePlanEntity == null ) {
            return null;
        }

        UpgradePlan.UpgradePlanBuilder upgradePlan = UpgradePlan.builder();

        // A null stored spec gives a null model spec. A map that does not match UpgradePlanSpec
        // makes this call throw, so the whole toModel fails rather than returning a partial plan.
        upgradePlan.spec( mapSpecMapToUpgradePlanSpec( upgradePlanEntity.getSpec() ) );
        upgradePlan.id( upgradePlanEntity.getId() );
        upgradePlan.status( upgradePlanEntity.getStatus() );
        upgradePlan.createTime( upgradePlanEntity.getCreateTime() );
        upgradePlan.updateTime( upgradePlanEntity.getUpdateTime() );

        return upgradePlan.build();
    }

    @Override
    public UpgradePlanEntity toEntity(UpgradePlan upgradePlan) {
        if ( upgradePlan == null ) {
            return null;
        }

        UpgradePlanEntity.UpgradePlanEntityBuilder upgradePlanEntity = UpgradePlanEntity.builder();

        // The spec becomes a new map built from the model, so later changes to the model's spec
        // object do not reach this entity.
        upgradePlanEntity.spec( mapUpgradePlanSpecToMap( upgradePlan.getSpec() ) );
        upgradePlanEntity.id( upgradePlan.getId() );
        upgradePlanEntity.status( upgradePlan.getStatus() );
        upgradePlanEntity.createTime( upgradePlan.getCreateTime() );
        upgradePlanEntity.updateTime( upgradePlan.getUpdateTime() );

        return upgradePlanEntity.build();
    }

    @Override
    public List<UpgradePlan> toModelList(List<UpgradePlanEntity> upgradePlanEntities) {
        if ( upgradePlanEntities == null ) {
            return null;
        }

        // Pre-sized to the input, with order kept; a null element becomes a null entry.
        List<UpgradePlan> list = new ArrayList<UpgradePlan>( upgradePlanEntities.size() );
        for ( UpgradePlanEntity upgradePlanEntity : upgradePlanEntities ) {
            list.add( toModel( upgradePlanEntity ) );
        }

        return list;
    }
}
