/*
 * Reads and writes SDDC LCM records through Spring Data and turns entities into REST models. Each
 * SDDC LCM is built together with its VSP-type components, which come from a separate component
 * query. Update methods load the entity inside a transaction and change it directly; register and
 * delete are the only ones that call save or delete. Queries start from an always-true
 * specification and add optional backup filters built as JPA criteria over a left join to the
 * backup configuration.
 */
package com.elberen.vcf.lcm.fleet.build.service.repo;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.util.PagingUtil;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.FleetDepot;
import com.elberen.vcf.lcm.fleet.build.api.model.PageMetadata;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegisterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcms;
import com.elberen.vcf.lcm.fleet.build.api.model.ServiceStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.Vcenter;
import com.elberen.vcf.lcm.fleet.build.api.model.VspCluster;
import com.elberen.vcf.lcm.fleet.build.exception.PrimarySddcLcmNotFoundException;
import com.elberen.vcf.lcm.fleet.build.exception.SddcLcmNotFoundException;
import com.elberen.vcf.lcm.fleet.build.exception.SddcLcmWithVcFqdnNotFoundException;
import com.elberen.vcf.lcm.fleet.build.model.SddcLcmQuery;
import com.elberen.vcf.lcm.fleet.build.repository.ComponentRepository;
import com.elberen.vcf.lcm.fleet.build.repository.SddcLcmRepository;
import com.elberen.vcf.lcm.fleet.build.repository.assemblers.BackupConfigEntityAssembler;
import com.elberen.vcf.lcm.fleet.build.repository.entity.ComponentEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.FleetDepotEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.SddcLcmBackupConfigEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.SddcLcmEntity;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Slf4j
@RequiredArgsConstructor
class SddcLcmRepo {

    /**
     * A conjunction with no terms is always true, so optional filters can be chained onto it with
     * and() even when none apply.
     */
    protected final Specification<SddcLcmEntity> SPEC_TRUE = (root, query, builder) -> builder.and();

    private final SddcLcmRepository sddcLcmRepository;
    private final ComponentRepository componentRepository;
    private final PagingUtil pagingUtil;

    @Transactional(readOnly = true)
    protected List<UUID> findAllIds() {
        return sddcLcmRepository.getAllIds();
    }

    @Transactional(readOnly = true)
    protected UUID findPrimaryId() {
        return sddcLcmRepository.findPrimaryId()
                .orElseThrow(PrimarySddcLcmNotFoundException::new);
    }

    /**
     * Loads every SDDC LCM row and sets the status on those whose ID is in the map. Matched
     * entities are changed in place, with no save call. Example: statuses for A and B, rows A and
     * C in the database: A is updated, C is untouched, and B is logged as skipped.
     */
    @Transactional
    protected void updateStatuses(Map<UUID, ServiceStatus> statuses) {
        if (MapUtils.isEmpty(statuses)) {
            log.trace("No statuses to update");
            return;
        }
        // A copy of the keys, so the caller's map is not changed when matched IDs are removed.
        Set<UUID> skipped = new HashSet<>(statuses.keySet());
        // remove returns true only for IDs still in the set, which acts both as the match test and
        // as the way found IDs are dropped from the skipped list. The enum's name() is what gets
        // stored.
        sddcLcmRepository.findAll().stream()
                .filter(e -> skipped.remove(e.getId()))
                .forEach(e -> e.setStatus(statuses.get(e.getId()).name()));
        if (!skipped.isEmpty()) {
            log.info("Skipping status update for missing IDs in the database: {}", skipped);
        }
    }

    @Transactional(readOnly = true)
    protected boolean fqdnExists(String fqdn) {
        return CollectionUtils.isNotEmpty(sddcLcmRepository.findByFqdn(fqdn));
    }

    /**
     * Works as an upsert keyed by the spec ID. For an existing row, toBuilder keeps the fields not
     * set below, such as backup config, fleet depot and status, and overwrites the listed ones.
     * The spec's SDDC group and vCenter must be non-null, or building the entity fails with a
     * NullPointerException.
     */
    @Transactional
    protected void register(SddcLcmRegisterSpec sddcLcmRegisterSpec, boolean isPrimary) {
        final UUID sddcLcmId = sddcLcmRegisterSpec.getId();

        Optional<SddcLcmEntity> existingEntity = findByIdOptionalInternal(sddcLcmId);

        log.debug("Registering SDDC LCM entity: {} (existing: {})", sddcLcmId, existingEntity.isPresent());

        SddcLcmEntity.SddcLcmEntityBuilder builder = existingEntity
                .map(SddcLcmEntity::toBuilder)
                .orElseGet(SddcLcmEntity::builder);

        SddcLcmEntity sddcLcmEntity = builder
                .id(sddcLcmId)
                .isPrimary(isPrimary)
                .fqdn(sddcLcmRegisterSpec.getFqdn())
                .platformFqdn(sddcLcmRegisterSpec.getPlatformFqdn())
                .sddcGroupId(sddcLcmRegisterSpec.getSddcGroup().getId())
                .sddcGroupName(sddcLcmRegisterSpec.getSddcGroup().getName())
                .sddcGroupFqdn(sddcLcmRegisterSpec.getSddcGroup().getFqdn())
                .vcenterId(sddcLcmRegisterSpec.getVcenter().getId())
                .vcenterFqdn(sddcLcmRegisterSpec.getVcenter().getFqdn())
                .build();
        sddcLcmRepository.save(sddcLcmEntity);
    }

    @Transactional(readOnly = true)
    protected SddcLcm get(UUID sddcLcmId) {
        // Throws SddcLcmNotFoundException for an unknown ID. Otherwise it also loads the VSP
        // components with one more query.
        return toRestModel(findById(sddcLcmId), getVspClusterComponents(sddcLcmId));
    }

    @Transactional(readOnly = true)
    protected Optional<SddcLcm> findByIdOptional(UUID sddcLcmId) {
        // Returns empty for an unknown ID, with no component query made.
        return findByIdOptionalInternal(sddcLcmId).
                    map(sddcLcm -> toRestModel(sddcLcm, getVspClusterComponents(sddcLcmId)));
    }

    @Transactional
    protected void delete(UUID sddcLcmId) {
        sddcLcmRepository.deleteById(sddcLcmId);
    }

    /**
     * Throws SddcLcmNotFoundException for an unknown ID. When no backup config exists, a new one
     * is linked on both sides before the merge, so the merge always has a target attached to this
     * entity.
     */
    @Transactional
    protected void updateBackupConfig(UUID sddcLcmId, BackupConfigSpec backupConfigSpec) {
        log.debug("Updating backup configuration for SDDC LCM: {}", sddcLcmId);
        SddcLcmEntity sddcLcmEntity = findById(sddcLcmId);
        SddcLcmBackupConfigEntity backupConfigEntity = sddcLcmEntity.getBackupConfig();
        if (backupConfigEntity == null) {
            backupConfigEntity = SddcLcmBackupConfigEntity.builder().build();
            backupConfigEntity.setSddcLcmEntity(sddcLcmEntity);
            sddcLcmEntity.setBackupConfig(backupConfigEntity);
        }
        BackupConfigEntityAssembler.mergeToDbModel(backupConfigEntity, backupConfigSpec);
    }

    @Transactional
    protected void updateFleetDepotConfig(UUID sddcLcmId, String fleetDepotFqdn) {
        // Reuses the existing depot entity when there is one; otherwise it creates a new one.
        // Either way only the FQDN is set, and the entity is attached to the SDDC LCM loaded in
        // this transaction.
        SddcLcmEntity sddcLcmEntity = findById(sddcLcmId);
        FleetDepotEntity fleetDepotEntity = sddcLcmEntity.getFleetDepot();
        if (fleetDepotEntity == null) {
            fleetDepotEntity = FleetDepotEntity.builder().build();
        }
        fleetDepotEntity.setFqdn(fleetDepotFqdn);
        sddcLcmEntity.setFleetDepot(fleetDepotEntity);
    }

    @Transactional(readOnly = true)
    protected SddcLcms queryAll(SddcLcmQuery query) {
        // A null flag on the query means no filter on that field. A non-null true or false adds a
        // matching or negated predicate.
        Specification<SddcLcmEntity> spec = SPEC_TRUE;
        if (query.backupStorageConfigured() != null) {
            spec = spec.and(byBackupStorageConfigured(query.backupStorageConfigured()));
        }
        if (query.backupScheduleEnabled() != null) {
            spec = spec.and(byBackupScheduleConfigured(query.backupScheduleEnabled()));
        }
        // A null page number or size goes through as an empty Optional, so PagingUtil chooses the
        // default.
        var sddcLcmEntityPage = sddcLcmRepository.findAll(spec,
                pagingUtil.getSpringPageRequest(
                        Optional.ofNullable(query.pageNumber()),
                        Optional.ofNullable(query.pageSize())));
        List<SddcLcm> sddcLcms = sddcLcmEntityPage.getContent().stream()
                .map(entity -> toRestModel(entity, getVspClusterComponents(entity.getId())))
                .toList();
        PageMetadata pageMetadata =  PageMetadata.builder()
                .pageNumber(pagingUtil.getUserPageNumber(sddcLcmEntityPage.getNumber()))
                .pageSize(sddcLcmEntityPage.getSize())
                .totalElements((int) sddcLcmEntityPage.getTotalElements())
                .totalPages(sddcLcmEntityPage.getTotalPages())
                .build();
        return SddcLcms.builder()
                .sddcLcms(sddcLcms)
                .pageMetadata(pageMetadata)
                .build();
    }

    @Transactional(readOnly = true)
    protected UUID getIdByVcFqdn(String vcFqdn) {
        // When several rows share the vCenter FQDN, the first one the repository returns is used.
        // When there are none, SddcLcmWithVcFqdnNotFoundException is thrown.
        return sddcLcmRepository.getIdByVcenterFqdn(vcFqdn)
                                    .stream().findFirst()
                                        .orElseThrow(() -> new SddcLcmWithVcFqdnNotFoundException(vcFqdn));
    }

    @Transactional(readOnly = true)
    public String getSddcGroupName(UUID sddcLcmId) {
        return sddcLcmRepository.getSddcGroupName(sddcLcmId)
                .orElseThrow(() -> new SddcLcmNotFoundException(sddcLcmId));
    }

    /**
     * Returns the JPA entity rather than the REST model, for callers in this package that need to
     * change it.
     */
    Optional<SddcLcmEntity> findByIdOptionalInternal(UUID sddcLcmId) {
        return sddcLcmRepository.findById(sddcLcmId);
    }

    protected SddcLcmEntity findById(UUID sddcLcmId) {
        return findByIdOptionalInternal(sddcLcmId).orElseThrow(() -> new SddcLcmNotFoundException(sddcLcmId));
    }

    private List<ComponentEntity> getVspClusterComponents(UUID sddcLcmId) {
        // Selects components of this SDDC LCM whose type is VSP. A null result is turned into an
        // empty list.
        List<ComponentEntity> entities = componentRepository.findAll(ComponentRepo.bySddcLcmId(sddcLcmId)
                        .and(ComponentRepo.byComponentType(Set.of(ComponentType.VSP))));
        return entities != null ? entities : List.of();
    }

    /**
     * Returns null for a null entity. The fleet depot and status are mapped only when present and
     * otherwise stay null. VSP clusters default to an empty list.
     */
    protected static SddcLcm toRestModel(SddcLcmEntity sddcLcmEntity, List<ComponentEntity> vspClusterComponentEntities) {
        if (sddcLcmEntity == null) {
            return null;
        }
        return SddcLcm.builder()
                .id(sddcLcmEntity.getId())
                .sddcGroupId(sddcLcmEntity.getSddcGroupId())
                .sddcGroupName(sddcLcmEntity.getSddcGroupName())
                .sddcGroupFqdn(sddcLcmEntity.getSddcGroupFqdn())
                .isPrimary(sddcLcmEntity.getIsPrimary())
                .fqdn(sddcLcmEntity.getFqdn())
                .fleetDepot(sddcLcmEntity.getFleetDepot() == null ? null: FleetDepot.builder()
                        .fqdn(sddcLcmEntity.getFleetDepot().getFqdn())
                        .build())
                .vcenter(toVcenterRestModel(sddcLcmEntity))
                .vspClusters(vspClusterComponentEntities != null ? vspClusterComponentEntities.stream()
                        .map(vspEntity -> toVspClusterRestModel(sddcLcmEntity, vspEntity)).toList() : List.of())
                .backupConfig(BackupConfigEntityAssembler.toRestModel(sddcLcmEntity.getBackupConfig()))
                .status(sddcLcmEntity.getStatus() == null ? null: ServiceStatus.fromValue(sddcLcmEntity.getStatus()))
                .build();
    }

    /**
     * Returns null when the entity has no vCenter ID, even if a vCenter FQDN is stored.
     */
    protected static Vcenter toVcenterRestModel(SddcLcmEntity sddcLcmEntity) {
        if (sddcLcmEntity.getVcenterId() != null) {
            return Vcenter.builder()
                    .id(sddcLcmEntity.getVcenterId())
                    .fqdn(sddcLcmEntity.getVcenterFqdn())
                    .build();
        }
        return null;
    }

    /**
     * The cluster is MANAGEMENT when its FQDN equals the SDDC LCM's platform FQDN ignoring case,
     * so "A" against "a" gives MANAGEMENT. Any other value gives CONSUMPTION, including a null
     * platform FQDN. The component's FQDN must be non-null.
     */
    protected static VspCluster toVspClusterRestModel(SddcLcmEntity sddcLcmEntity, ComponentEntity vspComponentEntity) {
        return VspCluster.builder()
                .id(vspComponentEntity.getComponentId().toString())
                .fqdn(vspComponentEntity.getFqdn())
                .type(vspComponentEntity.getFqdn().equalsIgnoreCase(sddcLcmEntity.getPlatformFqdn()) ?
                        VspCluster.TypeEnum.MANAGEMENT : VspCluster.TypeEnum.CONSUMPTION)
                .build();
    }

    protected static Specification<SddcLcmEntity> byBackupScheduleConfigured(boolean backupScheduleConfigured) {
        return (root, query, criteriaBuilder) -> {
            // A left join keeps SDDC LCMs that have no backup config. Their columns read as null,
            // so they count as not configured.
            Join<SddcLcmEntity, SddcLcmBackupConfigEntity> backupConfig = root.join("backupConfig", JoinType.LEFT);
            var presentFullScheduleDays = notNullAndNotEmpty(criteriaBuilder, backupConfig.get("fullScheduleDays"));
            var presentFullScheduleStartTime = notNullAndNotEmpty(criteriaBuilder, backupConfig.get("fullScheduleStartTime"));
            // The schedule counts as configured only when both the days and the start time are
            // present. For example, days set but an empty start time means not configured, so that
            // row matches the false filter.
            var scheduleConfigured = criteriaBuilder.and(presentFullScheduleDays, presentFullScheduleStartTime);
            return backupScheduleConfigured ? scheduleConfigured : criteriaBuilder.not(scheduleConfigured);
        };
    }

    /**
     * A storage host that is null, empty, or missing because there is no backup config counts as
     * not configured.
     */
    protected static Specification<SddcLcmEntity> byBackupStorageConfigured(boolean backupStorageConfigured) {
        return (root, query, criteriaBuilder) -> {
            Join<SddcLcmEntity, SddcLcmBackupConfigEntity> backupConfig = root.join("backupConfig", JoinType.LEFT);
            Predicate presentStorageHost = notNullAndNotEmpty(criteriaBuilder, backupConfig.get("backupStorageHost"));
            return backupStorageConfigured ? presentStorageHost : criteriaBuilder.not(presentStorageHost);
        };
    }

    /**
     * Treats null and the empty string the same way, as absent. Because the null check comes
     * first, negating the result is true for null columns.
     */
    private static <T> Predicate notNullAndNotEmpty(CriteriaBuilder criteriaBuilder, Path<T> path) {
        return criteriaBuilder.and(criteriaBuilder.isNotNull(path), criteriaBuilder.notEqual(path, ""));
    }
}
