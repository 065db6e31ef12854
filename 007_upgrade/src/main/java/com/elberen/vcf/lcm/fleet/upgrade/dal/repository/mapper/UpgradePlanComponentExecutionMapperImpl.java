/*
 * Implements the component-execution conversions with builders. Each public method returns null
 * for a null argument and otherwise copies the plan id, both task ids, status and timestamps field
 * by field. The key fields go through small helpers that read or build the composite id, and
 * toModelList reuses toModel for each element.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper;

import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentExecutionEntity;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentExecutionId;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UpgradePlanComponentExecutionMapperImpl implements UpgradePlanComponentExecutionMapper {

    @Override
    public ComponentExecution toModel(UpgradePlanComponentExecutionEntity entity) {
        // A null entity yields null rather than an empty model, so callers must check the result
        // before use.
        if ( entity == null ) {
            return null;
        }

        ComponentExecution.ComponentExecutionBuilder componentExecution = ComponentExecution.builder();

        // The helpers accept an entity whose id is null; both key fields then come out null
        // instead of throwing.
        componentExecution.executionId( entityIdExecutionId( entity ) );
        componentExecution.componentId( entityIdComponentId( entity ) );
        componentExecution.planId( entity.getPlanId() );
        componentExecution.preCheckTaskId( entity.getPreCheckTaskId() );
        componentExecution.upgradeTaskId( entity.getUpgradeTaskId() );
        componentExecution.executionStatus( entity.getExecutionStatus() );
        componentExecution.createTime( entity.getCreateTime() );
        componentExecution.updateTime( entity.getUpdateTime() );

        return componentExecution.build();
    }

    @Override
    public UpgradePlanComponentExecutionEntity toEntity(ComponentExecution componentExecution) {
        if ( componentExecution == null ) {
            return null;
        }

        UpgradePlanComponentExecutionEntity.UpgradePlanComponentExecutionEntityBuilder upgradePlanComponentExecutionEntity = UpgradePlanComponentExecutionEntity.builder();

        // An id object is always built here, even when both executionId and componentId on the
        // model are null. The helper returns null only for a null model, and that case has already
        // returned above.
        upgradePlanComponentExecutionEntity.id( componentExecutionToUpgradePlanComponentExecutionId( componentExecution ) );
        upgradePlanComponentExecutionEntity.planId( componentExecution.getPlanId() );
        upgradePlanComponentExecutionEntity.preCheckTaskId( componentExecution.getPreCheckTaskId() );
        upgradePlanComponentExecutionEntity.upgradeTaskId( componentExecution.getUpgradeTaskId() );
        upgradePlanComponentExecutionEntity.executionStatus( componentExecution.getExecutionStatus() );
        upgradePlanComponentExecutionEntity.createTime( componentExecution.getCreateTime() );
        upgradePlanComponentExecutionEntity.updateTime( componentExecution.getUpdateTime() );

        // upgradePlanExecution and upgradePlanComponent are never set on this builder, so they
        // keep whatever default the builder gives them.
        return upgradePlanComponentExecutionEntity.build();
    }

    @Override
    public List<ComponentExecution> toModelList(List<UpgradePlanComponentExecutionEntity> entities) {
        if ( entities == null ) {
            return null;
        }

        // Pre-sized to the input so the list never has to grow. Order follows the input, an empty
        // input gives a new empty list, and a null element becomes a null entry, e.g. [e1, null]
        // gives [m1, null].
        List<ComponentExecution> list = new ArrayList<ComponentExecution>( entities.size() );
        for ( UpgradePlanComponentExecutionEntity upgradePlanComponentExecutionEntity : entities ) {
            list.add( toModel( upgradePlanComponentExecutionEntity ) );
        }

        return list;
    }

    /**
     * Reads id.executionId without failing on a missing id; the entity itself must be non-null,
     * which toModel has already ensured before calling.
     */
    private UUID entityIdExecutionId(UpgradePlanComponentExecutionEntity upgradePlanComponentExecutionEntity) {

        UpgradePlanComponentExecutionId id = upgradePlanComponentExecutionEntity.getId();
        if ( id == null ) {
            return null;
        }
        return id.getExecutionId();
    }

    private UUID entityIdComponentId(UpgradePlanComponentExecutionEntity upgradePlanComponentExecutionEntity) {

        UpgradePlanComponentExecutionId id = upgradePlanComponentExecutionEntity.getId();
        if ( id == null ) {
            return null;
        }
        return id.getComponentId();
    }

    /**
     * Being protected, this can be overridden to change how the composite key is assembled. Its
     * null check matters only for other callers, since toEntity has already returned for a null
     * model.
     */
    protected UpgradePlanComponentExecutionId componentExecutionToUpgradePlanComponentExecutionId(ComponentExecution componentExecution) {
        if ( componentExecution == null ) {
            return null;
        }

        UpgradePlanComponentExecutionId.UpgradePlanComponentExecutionIdBuilder upgradePlanComponentExecutionId = UpgradePlanComponentExecutionId.builder();

        upgradePlanComponentExecutionId.executionId( componentExecution.getExecutionId() );
        upgradePlanComponentExecutionId.componentId( componentExecution.getComponentId() );

        return upgradePlanComponentExecutionId.build();
    }
}
