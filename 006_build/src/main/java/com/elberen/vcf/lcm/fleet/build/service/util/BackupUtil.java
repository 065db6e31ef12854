/*
 * Parses the comma-separated component type list into a set of ComponentType values and also keeps
 * a set of the raw strings, both exposed through Lombok getters.
 */
package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.build.api.model.ComponentType;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Getter
@Component
public class BackupUtil {

    private final Set<ComponentType> backupEnabledComponentTypes;
    private final Set<String> backupEnabledComponentStringTypes;

    public BackupUtil(@Value("${backup.enabled.vmps.component.types:VIDB,VCF_FLEET_LCM,VCF_SDDC_LCM,VCF_FLEET_DEPOT,OPS_LOGS,VCFA,SALT,SALT_RAAS,VSP}") List<String> backupEnabledComponentTypes) {
        // A null list yields an empty set; names repeated in the property collapse into one entry
        // in both sets.
        this.backupEnabledComponentTypes = CollectionUtils.emptyIfNull(backupEnabledComponentTypes).stream()
                .map(ComponentType::fromValue).collect(Collectors.toSet());
        this.backupEnabledComponentStringTypes = Set.copyOf(backupEnabledComponentTypes);
    }
}
