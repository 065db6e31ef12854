/*
 * Converts the stored upgrade plan model into the API's UpgradePlan and UpgradePlanSummary
 * objects. Both conversions copy id and spec directly, and convert status and both timestamps
 * through the inherited helpers mapPlanStatus and mapInstantToIsoString. The list method reuses
 * the summary conversion for each element, so a change to the summary mapping also changes list
 * output. Null input gives null at every level rather than an empty object.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlan;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSummary;

import java.util.ArrayList;
import java.util.List;

public class UpgradePlanMapperImpl implements UpgradePlanMapper {

    @Override
    public UpgradePlan toUpgradePlan(com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan model) {
        if ( model == null ) {
            return null;
        }

        UpgradePlan.Builder upgradePlan = UpgradePlan.builder();

        // The builder keeps no required order, so the fields can be set in any sequence; this
        // summary builder receives the same fields in a different order.
        upgradePlan.status( mapPlanStatus( model.getStatus() ) );
        upgradePlan.createTime( mapInstantToIsoString( model.getCreateTime() ) );
        upgradePlan.updateTime( mapInstantToIsoString( model.getUpdateTime() ) );
        upgradePlan.id( model.getId() );
        upgradePlan.spec( model.getSpec() );

        return upgradePlan.build();
    }

    @Override
    public UpgradePlanSummary toUpgradePlanSummary(com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan model) {
        if ( model == null ) {
            return null;
        }

        UpgradePlanSummary.Builder upgradePlanSummary = UpgradePlanSummary.builder();

        upgradePlanSummary.id( model.getId() );
        upgradePlanSummary.spec( model.getSpec() );
        upgradePlanSummary.status( mapPlanStatus( model.getStatus() ) );
        upgradePlanSummary.createTime( mapInstantToIsoString( model.getCreateTime() ) );
        upgradePlanSummary.updateTime( mapInstantToIsoString( model.getUpdateTime() ) );

        return upgradePlanSummary.build();
    }

    @Override
    public List<UpgradePlanSummary> toUpgradePlanSummaryList(List<com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan> models) {
        if ( models == null ) {
            return null;
        }

        // The list is sized to the input, and the input order is kept; a null element yields a
        // null summary entry.
        List<UpgradePlanSummary> list = new ArrayList<UpgradePlanSummary>( models.size() );
        for ( com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan upgradePlan : models ) {
            list.add( toUpgradePlanSummary( upgradePlan ) );
        }

        return list;
    }
}
