/*
 * Stores and reads one system-info record (ops FQDN, default fleet depot, deployment flavor)
 * through SystemInfoRepository, treating the first row findAll returns as that record. Reads map
 * the entity to a SystemInfo model, while writes mutate the entity inside a transaction.
 * createOrUpdate is the one path that can create the row. update, unregisterVcfOps and
 * updateDefaultFleetDepot need the row to exist and throw SystemInfoNotFoundException otherwise.
 */
package com.elberen.vcf.lcm.fleet.build.service.repo;

import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.build.common.exception.SystemInfoNotFoundException;
import com.elberen.vcf.lcm.fleet.build.model.FleetDepot;
import com.elberen.vcf.lcm.fleet.build.model.SystemInfo;
import com.elberen.vcf.lcm.fleet.build.repository.SystemInfoRepository;
import com.elberen.vcf.lcm.fleet.build.repository.entity.FleetDepotEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.SystemInfoEntity;

import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
@Slf4j
public class SystemInfoRepo {

    private final SystemInfoRepository systemInfoRepository;

    @Transactional(readOnly = true)
    public SystemInfo getSystemInfo() {
        return fromEntity(findSystemInfo());
    }

    @Transactional
    public long count() {
        return systemInfoRepository.count();
    }

    @Transactional
    public void createOrUpdate(Consumer<SystemInfoEntity> updater) {
        // The orElse argument is constructed even when a row is found, but it is used only when
        // none exists.
        final var systemInfoEntity = systemInfoRepository.findAll()
                .stream()
                .findFirst()
                .orElse(new SystemInfoEntity());

        updater.accept(systemInfoEntity);

        // An explicit save is needed for the newly created entity case; update below makes no such
        // call.
        systemInfoRepository.save(systemInfoEntity);
    }

    @Transactional
    public void update(Consumer<SystemInfoEntity> updater) {
        // No save is called here, so the change is written only through the surrounding
        // transaction's handling of the loaded entity.
        updater.accept(findSystemInfo());
    }

    @Transactional
    public void unregisterVcfOps() {
        update(systemInfoEntity -> {
            systemInfoEntity.setOpsFqdn(null);
        });
    }

    @Transactional
    public void updateDefaultFleetDepot(String fleetDepotFqdn) {
        final var systemInfoEntity = findSystemInfo();
        // A new depot entity holding only the FQDN replaces the current one, so the old depot's id
        // is not carried over.
        final FleetDepotEntity fleetDepotEntity = FleetDepotEntity.builder()
                .fqdn(fleetDepotFqdn)
                .build();
        systemInfoEntity.setDefaultFleetDepot(fleetDepotEntity);
    }

    protected SystemInfoEntity findSystemInfo() {
        // If several rows exist, whichever one findAll returns first is used.
        return systemInfoRepository.findAll()
                .stream()
                .findFirst()
                .orElseThrow(() -> new SystemInfoNotFoundException(GenericServerException.Service.FLEET_BUILD));
    }

    /**
     * getSystemInfo never passes null here because findSystemInfo throws first; the null check
     * matters only for direct callers.
     */
    protected SystemInfo fromEntity(SystemInfoEntity systemInfoEntity) {
        if (systemInfoEntity == null) {
            return null;
        }
        return new SystemInfo(systemInfoEntity.getId(),
                systemInfoEntity.getOpsFqdn(),
                fromFleetDepotEntity(systemInfoEntity.getDefaultFleetDepot()),
                systemInfoEntity.getDeploymentFlavor());
    }

    private FleetDepot fromFleetDepotEntity(FleetDepotEntity defaultFleetDepot) {
        return defaultFleetDepot != null ? new FleetDepot(defaultFleetDepot.getId(), defaultFleetDepot.getFqdn()) : null;
    }
}
