/*
 * Implements the plan-component conversions with builders, returning null for null input. Key
 * fields pass through helpers that read or assemble the composite id, and the version goes through
 * the interface's string/object helpers. List and map fields are copied into new collections, so
 * the model and entity never share the same list or map instance. toModelList applies toModel to
 * each element in order.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper;

import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentEntity;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentId;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UpgradePlanComponentMapperImpl implements UpgradePlanComponentMapper {

    @Override
    public Component toModel(UpgradePlanComponentEntity upgradePlanComponentEntity) {
        if ( upgradePlanComponentEntity == null ) {
            return null;
        }

        Component.ComponentBuilder component = Component.builder();

        // A missing id gives null planId and componentId rather than an exception.
        component.planId( entityIdPlanId( upgradePlanComponentEntity ) );
        component.componentId( entityIdComponentId( upgradePlanComponentEntity ) );
        component.type( upgradePlanComponentEntity.getComponentType() );
        // A stored desiredVersion of null leaves the model version null; a non-null string is
        // parsed by the helper.
        component.desiredVersion( mapVersionStringToObject( upgradePlanComponentEntity.getDesiredVersion() ) );
        component.eligibilityStatus( upgradePlanComponentEntity.getEligibilityStatus() );
        // The copy is shallow: a new ArrayList holding the same UUID values. When the source list
        // is null the setter is skipped, so the field keeps the builder's default instead of being
        // set explicitly.
        List<UUID> list = upgradePlanComponentEntity.getUpgradeDependencies();
        if ( list != null ) {
            component.upgradeDependencies( new ArrayList<UUID>( list ) );
        }
        Map<String, Object> map = upgradePlanComponentEntity.getUserInputSpec();
        if ( map != null ) {
            // LinkedHashMap keeps the source's iteration order; nested values inside the map are
            // still shared objects, not copies.
            component.userInputSpec( new LinkedHashMap<String, Object>( map ) );
        }

        return component.build();
    }

    @Override
    public UpgradePlanComponentEntity toEntity(Component component) {
        if ( component == null ) {
            return null;
        }

        UpgradePlanComponentEntity.UpgradePlanComponentEntityBuilder upgradePlanComponentEntity = UpgradePlanComponentEntity.builder();

        // An id is always built for a non-null component, even when its plan and component ids are
        // both null.
        upgradePlanComponentEntity.id( componentToUpgradePlanComponentId( component ) );
        upgradePlanComponentEntity.componentType( component.getType() );
        // The version is stored as its toString text, or null when unset.
        upgradePlanComponentEntity.desiredVersion( mapVersionObjectToString( component.getDesiredVersion() ) );
        upgradePlanComponentEntity.eligibilityStatus( component.getEligibilityStatus() );
        List<UUID> list = component.getUpgradeDependencies();
        if ( list != null ) {
            upgradePlanComponentEntity.upgradeDependencies( new ArrayList<UUID>( list ) );
        }
        Map<String, Object> map = component.getUserInputSpec();
        if ( map != null ) {
            upgradePlanComponentEntity.userInputSpec( new LinkedHashMap<String, Object>( map ) );
        }

        return upgradePlanComponentEntity.build();
    }

    @Override
    public List<Component> toModelList(List<UpgradePlanComponentEntity> entities) {
        if ( entities == null ) {
            return null;
        }

        // Pre-sized to the input. Null elements map to null entries, and an empty list gives a new
        // empty list.
        List<Component> list = new ArrayList<Component>( entities.size() );
        for ( UpgradePlanComponentEntity upgradePlanComponentEntity : entities ) {
            list.add( toModel( upgradePlanComponentEntity ) );
        }

        return list;
    }

    private UUID entityIdPlanId(UpgradePlanComponentEntity upgradePlanComponentEntity) {

        UpgradePlanComponentId id = upgradePlanComponentEntity.getId();
        if ( id == null ) {
            return null;
        }
        return id.getPlanId();
    }

    private UUID entityIdComponentId(UpgradePlanComponentEntity upgradePlanComponentEntity) {

        UpgradePlanComponentId id = upgradePlanComponentEntity.getId();
        if ( id == null ) {
            return null;
        }
        return id.getComponentId();
    }

    /**
     * Being protected, this can be overridden to change how the composite key is assembled; its
     * null check never triggers when reached from toEntity.
     */
    protected UpgradePlanComponentId componentToUpgradePlanComponentId(Component component) {
        if ( component == null ) {
            return null;
        }

        UpgradePlanComponentId.UpgradePlanComponentIdBuilder upgradePlanComponentId = UpgradePlanComponentId.builder();

        upgradePlanComponentId.planId( component.getPlanId() );
        upgradePlanComponentId.componentId( component.getComponentId() );

        return upgradePlanComponentId.build();
    }
}
