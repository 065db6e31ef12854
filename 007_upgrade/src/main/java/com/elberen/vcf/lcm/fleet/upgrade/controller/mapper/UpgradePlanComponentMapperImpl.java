/*
 * Implements the component mapping with the UpgradePlanComponent builder. Ids are turned into
 * strings, type and versions go through the interface helpers, and the precheck and upgrade
 * summaries are built from the whole component. toComponentList applies toComponent to each
 * element in order.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanComponent;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;

import java.util.ArrayList;
import java.util.List;

public class UpgradePlanComponentMapperImpl implements UpgradePlanComponentMapper {

    @Override
    public UpgradePlanComponent toComponent(Component component) {
        if ( component == null ) {
            return null;
        }

        UpgradePlanComponent.Builder upgradePlanComponent = UpgradePlanComponent.builder();

        // Only a non-null id is converted with toString; a null id leaves id unset on the builder.
        if ( component.getComponentId() != null ) {
            upgradePlanComponent.id( component.getComponentId().toString() );
        }
        upgradePlanComponent.type( mapComponentType( component.getType() ) );
        upgradePlanComponent.targetVersion( mapVersion( component.getDesiredVersion() ) );
        upgradePlanComponent.version( mapVersion( component.getCurrentVersion() ) );
        // The same null guard applies to sddcLcmId, which becomes sddcGroupId.
        if ( component.getSddcLcmId() != null ) {
            upgradePlanComponent.sddcGroupId( component.getSddcLcmId().toString() );
        }
        upgradePlanComponent.fqdn( component.getFqdn() );
        upgradePlanComponent.precheck( mapComponentToPrecheck( component ) );
        upgradePlanComponent.upgrade( mapComponentToUpgrade( component ) );
        upgradePlanComponent.sddcGroupName(component.getSddcGroupName());
        upgradePlanComponent.publicName( component.getPublicName() );
        // userInputSpec is copied even though the interface's mapping list does not name it.
        upgradePlanComponent.userInputSpec( component.getUserInputSpec() );

        return upgradePlanComponent.build();
    }

    @Override
    public List<UpgradePlanComponent> toComponentList(List<Component> components) {
        if ( components == null ) {
            return null;
        }

        // A null list returns null rather than an empty list, and null elements become null
        // entries.
        List<UpgradePlanComponent> list = new ArrayList<UpgradePlanComponent>( components.size() );
        for ( Component component : components ) {
            list.add( toComponent( component ) );
        }

        return list;
    }
}
