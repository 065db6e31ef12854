/*
 * Maps SDK components to upgrade-model components by copying id, type, version, lcm id and fqdn
 * into a Component builder, converting type and version through the interface's default methods;
 * toComponents calls toComponent once per element.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.mapper;

import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpgradeComponentMapperImpl implements UpgradeComponentMapper {

  @Override
  public Component toComponent(com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component component) {
    if ( component == null ) {
      return null;
    }

    Component.ComponentBuilder component1 = Component.builder();

    component1.componentId( component.getId() );
    component1.type( mapComponentType( component.getComponentType() ) );
    component1.currentVersion( mapVersion( component.getVersion() ) );
    component1.sddcLcmId( component.getSddcLcmId() );
    component1.fqdn( component.getFqdn() );

    return component1.build();
  }

  @Override
  public List<Component> toComponents(Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> components) {
    if ( components == null ) {
      return null;
    }

    // Sized to the input so the list never grows. Elements keep iteration order, and a null
    // element becomes a null entry, so three inputs with a null in the middle give a three-item
    // list with null in the middle.
    List<Component> list = new ArrayList<Component>( components.size() );
    for ( com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component component : components ) {
      list.add( toComponent( component ) );
    }

    return list;
  }
}
