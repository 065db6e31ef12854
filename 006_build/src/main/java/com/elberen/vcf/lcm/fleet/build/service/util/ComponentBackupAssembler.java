/*
 * Copies an SDDC client ComponentBackup into the fleet API ComponentBackup field by field (name,
 * path, points, version, type and id), returning null for null input so optional backups map
 * without a separate check.
 */
package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentBackup;

public class ComponentBackupAssembler {
    public static ComponentBackup toFleetComponentBackup(
            com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentBackup componentBackup) {
        return componentBackup == null ? null : ComponentBackup.builder()
                .name(componentBackup.getName())
                .path(componentBackup.getPath())
                .points(componentBackup.getPoints())
                .componentVersion(componentBackup.getComponentVersion())
                .componentType(componentBackup.getComponentType())
                .componentId(componentBackup.getComponentId())
                .build();
    }
}
