/*
 * Implements toSystem by filling the System builder field by field through the interface's default
 * helpers. It then copies bundles, which the interface's mapping annotations do not list.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.mapper;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanBundles;
import com.elberen.vcf.lcm.fleet.upgrade.model.system.FleetLcmSystemInfo;

import java.util.ArrayList;
import java.util.List;

public class FleetLcmSystemMapperImpl implements FleetLcmSystemMapper {

    @Override
    public com.elberen.vcf.lcm.fleet.api.v1.model.System toSystem(FleetLcmSystemInfo fleetLcmSystemInfo) {
        if ( fleetLcmSystemInfo == null ) {
            return null;
        }

        com.elberen.vcf.lcm.fleet.api.v1.model.System.Builder system = com.elberen.vcf.lcm.fleet.api.v1.model.System.builder();

        system.currentVersion( versionToString( fleetLcmSystemInfo.getCurrentVersion() ) );
        system.targetVersion( versionToString( fleetLcmSystemInfo.getTargetVersion() ) );
        system.availableTargetVersions( versionListToStringList( fleetLcmSystemInfo.getAvailableTargetVersions() ) );
        system.upgrade( mapSystemUpgrade( fleetLcmSystemInfo ) );

        List<UpgradePlanBundles> bundles = fleetLcmSystemInfo.getBundles();
        if (bundles != null) {
            // The bundles are copied into a new ArrayList, so later changes to the source list do
            // not reach the built System; a null list leaves bundles unset.
            system.bundles(new ArrayList<>(bundles));
        }
        return system.build();
    }
}
