/*
 * Spring Data JPA repository for component entities keyed by UUID. It looks components up by
 * component id or by a set of ids, and streams components filtered by component type, optionally
 * also by FQDN, both matched ignoring case.
 */
package com.elberen.vcf.lcm.fleet.build.repository;

import com.elberen.vcf.lcm.fleet.build.repository.entity.ComponentEntity;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface ComponentRepository extends JpaRepository<ComponentEntity, UUID>, JpaSpecificationExecutor<ComponentEntity> {
    Optional<ComponentEntity> findByComponentId(UUID componentId);

    @Query("select c from ComponentEntity c where c.componentId in ?1")
    List<ComponentEntity> findAllByComponentIds(Set<UUID> componentIds);

    /**
     * Returned streams hold an open database cursor, so callers must consume and close them within
     * a transaction.
     */
    Stream<ComponentEntity> streamByComponentTypeAndFqdnEqualsIgnoreCase(String componentType, String fqdn);

    Stream<ComponentEntity> streamByComponentTypeEqualsIgnoreCase(String componentType);
}
