/*
 * Reads and writes component and node records through the JPA repositories and turns the entities
 * into the fleet API models. Read queries are built by chaining Specification filters onto an
 * always-true start. Component lists are sorted by a fixed component-type rank and, in
 * queryComponents, paged in memory. Each assembled component receives the VSP components of its
 * own SDDC LCM. saveOrUpdateComponents takes one SDDC LCM's reported components, merges each into
 * the stored entity with the same component id, or creates a new entity, and saves it. Queries run
 * in read-only transactions and writes in read-write ones.
 */
package com.elberen.vcf.lcm.fleet.build.service.repo;

import static com.elberen.vcf.lcm.build.api.model.ComponentType.OPS;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.OPS_DATA_PLATFORM;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.OPS_LOGS;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.OPS_NETWORKS;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.SALT;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.SALT_RAAS;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.TELEMETRY_ACCEPTOR;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VCD_MIGRATOR;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VCFA;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VCFMS_METRICS_STORE;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VCF_FLEET_DEPOT;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VCF_FLEET_LCM;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VCF_SDDC_LCM;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VIDB;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VSP;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.exception.ComponentNotFoundException;
import com.elberen.vcf.lcm.build.common.exception.ComponentsNotFoundException;
import com.elberen.vcf.lcm.build.common.util.PagingUtil;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatuses;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.Node;
import com.elberen.vcf.lcm.fleet.build.api.model.Nodes;
import com.elberen.vcf.lcm.fleet.build.api.model.PageMetadata;
import com.elberen.vcf.lcm.fleet.build.exception.SddcLcmNotFoundException;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.repository.ComponentRepository;
import com.elberen.vcf.lcm.fleet.build.repository.NodeRepository;
import com.elberen.vcf.lcm.fleet.build.repository.SddcLcmRepository;
import com.elberen.vcf.lcm.fleet.build.repository.assemblers.ComponentEntityAssembler;
import com.elberen.vcf.lcm.fleet.build.repository.entity.ComponentEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.NodeEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.SddcLcmEntity;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentConfigAssembler;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentStatusAssembler;

import jakarta.persistence.EntityNotFoundException;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Repository
@RequiredArgsConstructor
class ComponentRepo {
    /**
     * builder.and() with no arguments is an empty conjunction that matches every row, so filters
     * can be added with spec.and(...) one at a time. If no filter is added, findAll returns every
     * row.
     */
    protected final Specification<ComponentEntity> SPEC_TRUE = (root, query, builder) -> builder.and();
    protected final Specification<NodeEntity> NODE_SPEC_TRUE = (root, query, builder) -> builder.and();

    private final ComponentRepository componentRepository;
    private final NodeRepository nodeRepository;
    private final SddcLcmRepository sddcLcmRepository;
    private final PagingUtil pagingUtil;
    private final ComponentAssembler componentAssembler;

    /**
     * The array index is the sort rank: OPS is 0 and TELEMETRY_ACCEPTOR is 13. A type missing from
     * the array, such as VCD_MIGRATOR, has no rank and sorts after every listed type.
     */
    protected static final ComponentType[] COMPONENT_ORDER_BY_TYPE = {OPS, OPS_NETWORKS, VCFA, VSP, VCF_FLEET_LCM,
            VIDB, OPS_LOGS, SALT_RAAS, VCF_FLEET_DEPOT, OPS_DATA_PLATFORM, VCFMS_METRICS_STORE, SALT, VCF_SDDC_LCM,
            TELEMETRY_ACCEPTOR};
    /**
     * This constant must stay below COMPONENT_ORDER_BY_TYPE. Creating it runs the comparator's
     * static block, which reads that array, and during class initialisation the array is still
     * null until its own line has run.
     */
    protected static final ComponentEntityComparatorByComponentType COMPONENT_ENTITY_COMPARATOR_BY_COMPONENT_TYPE = new ComponentEntityComparatorByComponentType();

    /**
     * Orders entities by their position in COMPONENT_ORDER_BY_TYPE; unknown types come last,
     * sorted case-insensitively by type name.
     */
    protected static class ComponentEntityComparatorByComponentType implements Comparator<ComponentEntity> {
        /**
         * The map is keyed by enum name because the entity stores componentType as a String. The
         * static block fills it once and nothing changes it afterwards.
         */
        static Map<String, Integer> COMPONENT_TYPE_TO_RANK = new HashMap<>();

        static {
            for (int i = 0; i < COMPONENT_ORDER_BY_TYPE.length; i++) {
                COMPONENT_TYPE_TO_RANK.put(COMPONENT_ORDER_BY_TYPE[i].name(), i);
            }
        }

        @Override
        public int compare(ComponentEntity entity1, ComponentEntity entity2) {
            Integer entity1Rank = COMPONENT_TYPE_TO_RANK.get(entity1.getComponentType());
            Integer entity2Rank = COMPONENT_TYPE_TO_RANK.get(entity2.getComponentType());
            // When both types are ranked, the lower index wins. For example, OPS (0) against VSP
            // (3) returns a negative value, so OPS comes first.
            if (entity1Rank != null && entity2Rank != null) {
                return entity1Rank.compareTo(entity2Rank);
            } else if (entity1Rank != null) {
                return -1;
            } else if (entity2Rank != null) {
                return 1;
            }
            // Neither type is ranked, so the type names are compared ignoring case to keep the
            // order of unknown types stable.
            return String.CASE_INSENSITIVE_ORDER.compare(entity1.getComponentType(), entity2.getComponentType());
        }
    }

    @Transactional(readOnly = true)
    protected Component findByComponentId(UUID componentId) {
        return findByComponentIdOptional(componentId).orElseThrow(() -> new ComponentNotFoundException(componentId));
    }

    @Transactional
    protected void deleteComponent(UUID componentId) {
        log.info("Deleting component {} from repository", componentId);
        // The lookup uses the component's own id, not the entity's primary key. If no match exists
        // the method throws, and nothing is deleted.
        ComponentEntity componentEntity = componentRepository.findByComponentId(componentId)
                .orElseThrow(() -> new ComponentNotFoundException(componentId));
        componentRepository.delete(componentEntity);
        log.info("Successfully deleted component {} from repository", componentId);
    }

    @Transactional(readOnly = true)
    protected ComponentStatus findComponentStatusByComponentId(UUID componentId) {
        return findComponentStatusByComponentIdOptional(componentId).orElseThrow(() -> new ComponentNotFoundException(componentId));
    }

    @Transactional(readOnly = true)
    protected ComponentStatuses findComponentStatusesByComponentIds(List<UUID> componentIds) {
        // The exception is thrown only when none of the ids match. If some ids match, only the
        // found statuses are returned and the missing ids are not reported.
        return findComponentStatusesByComponentIdsOptional(componentIds).orElseThrow(() -> new ComponentsNotFoundException(componentIds));
    }

    @Transactional(readOnly = true)
    protected ComponentConfig findComponentConfigByComponentId(UUID componentId) {
        return findComponentConfigByComponentIdOptional(componentId).orElseThrow(() -> new ComponentNotFoundException(componentId));
    }

    @Transactional(readOnly = true)
    protected Optional<ComponentConfig> findComponentConfigByComponentIdOptional(UUID componentId) {
        // Optional.map yields empty when a step returns null. So a component with no stored config
        // gives an empty result, and findComponentConfigByComponentId then throws
        // ComponentNotFoundException even though the component exists.
        return componentRepository.findByComponentId(componentId)
                .map(ComponentEntity::getComponentConfig)
                .map(ComponentEntityAssembler::toComponentConfig)
                .map(ComponentConfigAssembler::toFleetComponentConfig);
    }

    @Transactional(readOnly = true)
    protected Optional<Component> findByComponentIdOptional(UUID componentId) {
        // The VSP map is built for this one entity, and its list is then picked out by the
        // entity's SDDC LCM id.
        return componentRepository.findByComponentId(componentId)
                .map(e -> componentAssembler.toRestComponent(e, getSddcLcmIdToVspClusterEntitiesMap(List.of(e)).get(e.getSddcLcmEntity().getId())));
    }

    @Transactional(readOnly = true)
    protected Optional<ComponentStatus> findComponentStatusByComponentIdOptional(UUID componentId) {
        return componentRepository.findByComponentId(componentId)
                .map(e -> ComponentStatusAssembler.toFleetComponentStatus(e.getComponentId(), e.getStatus()));
    }

    @Transactional(readOnly = true)
    protected Optional<ComponentStatuses> findComponentStatusesByComponentIdsOptional(List<UUID> componentIds) {
        // The HashSet drops duplicate ids. The result follows the repository's order, not the
        // order of componentIds, and an empty result becomes Optional.empty.
        List<ComponentStatus> componentStatusList = componentRepository.findAllByComponentIds(new HashSet<>(componentIds))
                .stream()
                .map(e -> ComponentStatusAssembler.toFleetComponentStatus(e.getComponentId(), e.getStatus()))
                .toList();
        if (CollectionUtils.isEmpty(componentStatusList)) {
            return Optional.empty();
        }
        return Optional.of(ComponentStatuses.builder()
                .componentStatuses(componentStatusList)
                .build());
    }

    @Transactional(readOnly = true)
    protected Optional<Component> findFirstByFqdnAndComponentType(String fqdn, String componentType) {
        // try-with-resources closes the repository stream. The stream has to be consumed inside
        // this transaction. findFirst is lazy, so only the first matching entity is converted.
        try (var components = componentRepository.streamByComponentTypeAndFqdnEqualsIgnoreCase(componentType, fqdn)) {
            return components
                    .map(componentEntity -> componentAssembler.toRestComponent(
                            componentEntity, getSddcLcmIdToVspClusterEntitiesMap(List.of(componentEntity)).get(componentEntity.getSddcLcmEntity().getId())))
                    .findFirst();
        }
    }

    @Transactional(readOnly = true)
    protected Optional<Component> findFirstByComponentType(String componentType) {
        // The VSP list is fetched directly for this SDDC LCM id. This skips the helper map, which
        // would first load every SDDC LCM row.
        try (var components = componentRepository.streamByComponentTypeEqualsIgnoreCase(componentType)) {
            return components
                    .map(componentEntity -> componentAssembler.toRestComponent(
                            componentEntity, getSddcLcmVspClusterComponents(componentEntity.getSddcLcmEntity().getId())))
                    .findFirst();
        }
    }

    @Transactional(readOnly = true)
    protected Components queryComponents(ComponentsQuery query) {
        Specification<ComponentEntity> spec = SPEC_TRUE;
        if (query.sddcLcmId() != null) {
            spec = spec.and(bySddcLcmId(query.sddcLcmId()));
        }
        if (CollectionUtils.isNotEmpty(query.componentTypes())) {
            spec = spec.and(byComponentType(query.componentTypes()));
        }
        if (StringUtils.isNotBlank(query.fqdn())) {
            spec = spec.and(byFqdn(query.fqdn()));
        }
        if (CollectionUtils.isNotEmpty(query.componentIds())) {
            spec = spec.and(byComponentIds(query.componentIds()));
        }
        // A null or false includeConsumptionVsp removes every VSP that is not the platform VSP of
        // its SDDC LCM.
        if (!Boolean.TRUE.equals(query.includeConsumptionVsp())) {
            spec = spec.and(excludeConsumptionVsp());
        }
        // VCD migrators are hidden by default. They stay in the result when the caller asks for
        // them, filters by VSP cluster fqdn, or names explicit component ids.
        if (!Boolean.TRUE.equals(query.includeVcdMigrator()) && StringUtils.isBlank(query.vspClusterFqdn()) && CollectionUtils.isEmpty(query.componentIds())) {
            spec = spec.and(excludeVcdMigrator());
        }
        // All matching rows are loaded without paging and sorted in place by type rank. Paging is
        // applied afterwards on the sorted list, so every page follows the same order.
        List<ComponentEntity> filteredComponentEntities = componentRepository.findAll(spec);
        filteredComponentEntities.sort(COMPONENT_ENTITY_COMPARATOR_BY_COMPONENT_TYPE);
        // The VSP cluster is only known after assembly, so this filter runs on the converted
        // components. The comparison is exact and case-sensitive. The branch ignores pageNumber
        // and pageSize and returns a single page; with no matches it reports size 0 and totalPages
        // 1.
        if (StringUtils.isNotBlank(query.vspClusterFqdn())) {
            Map<UUID, List<ComponentEntity>> sddcLcmIdToVspClusterEntitiesMap = getSddcLcmIdToVspClusterEntitiesMap(filteredComponentEntities);
            List<Component> filteredComponents = filteredComponentEntities.stream()
                    .map(e -> componentAssembler.toRestComponent(e, sddcLcmIdToVspClusterEntitiesMap.get(e.getSddcLcmEntity().getId())))
                    .filter(c -> c.getVspCluster() != null && c.getVspCluster().getFqdn().equals(query.vspClusterFqdn()))
                    .toList();
            PageMetadata pageMetadata = PageMetadata.builder()
                    .pageNumber(1)
                    .pageSize(filteredComponents.size())
                    .totalElements(filteredComponents.size())
                    .totalPages(1)
                    .build();
            return Components.builder()
                    .components(filteredComponents)
                    .pageMetadata(pageMetadata)
                    .build();
        }

        // pagingUtil converts the caller's page number and size into a Spring Pageable, whose page
        // index is zero-based. getUserPageNumber converts the index back for the response.
        Pageable pageable = pagingUtil.getSpringPageRequest(
                Optional.ofNullable(query.pageNumber()),
                Optional.ofNullable(query.pageSize()));

        // Example: with 25 sorted entities, offset 10 and page size 10, elements 10 to 19 are
        // kept. An offset past the end gives an empty page.
        List<ComponentEntity> pagedList = filteredComponentEntities
                .stream()
                .skip(pageable.getOffset())
                .limit(pageable.getPageSize())
                .toList();

        // The total is the full filtered count, not the page length, so PageImpl computes the page
        // count from it. For example, 25 elements at page size 10 gives 3 pages.
        Page<ComponentEntity> componentsPage = new PageImpl<>(pagedList, pageable, filteredComponentEntities.size());

        // The VSP lookup covers only the SDDC LCMs of the entities on this page.
        Map<UUID, List<ComponentEntity>> sddcLcmIdToVspClusterEntitiesMap = getSddcLcmIdToVspClusterEntitiesMap(componentsPage.getContent());
        List<Component> components = componentsPage.getContent()
                .stream()
                .map(e -> componentAssembler.toRestComponent(e, sddcLcmIdToVspClusterEntitiesMap.get(e.getSddcLcmEntity().getId())))
                .toList();
        PageMetadata pageMetadata = PageMetadata.builder()
                .pageNumber(pagingUtil.getUserPageNumber(componentsPage.getNumber()))
                .pageSize(componentsPage.getSize())
                .totalElements((int) componentsPage.getTotalElements())
                .totalPages(componentsPage.getTotalPages())
                .build();
        return Components.builder()
                .components(components)
                .pageMetadata(pageMetadata)
                .build();
    }

    @Transactional(readOnly = true)
    protected Nodes queryNodes(UUID componentId, Set<String> nodeTypes, Integer pageNumber, Integer pageSize) {
        Specification<NodeEntity> spec = NODE_SPEC_TRUE;
        if (CollectionUtils.isNotEmpty(nodeTypes)) {
            spec = spec.and(byNodeType(nodeTypes));
        }
        if (componentId != null) {
            spec = spec.and(byNodeComponentId(componentId));
        }
        // Nodes are paged by the database in the repository's default order; the component-type
        // comparator does not apply to them.
        Page<NodeEntity> nodesPage = nodeRepository.findAll(spec, pagingUtil.getSpringPageRequest(Optional.ofNullable(pageNumber), Optional.ofNullable(pageSize)));
        List<Node> nodes = nodesPage.getContent()
                .stream()
                .map(componentAssembler::toRestNode)
                .toList();
        PageMetadata pageMetadata = PageMetadata.builder()
                .pageNumber(pagingUtil.getUserPageNumber(nodesPage.getNumber()))
                .pageSize(nodesPage.getSize())
                .totalElements((int) nodesPage.getTotalElements())
                .totalPages(nodesPage.getTotalPages())
                .build();
        return Nodes.builder()
                .nodes(nodes)
                .pageMetadata(pageMetadata)
                .build();
    }

    @Transactional(readOnly = true)
    protected List<Component> getAllComponents() {
        // The result is neither sorted nor paged; every stored component is returned in repository
        // order.
        List<ComponentEntity> entities = componentRepository.findAll();
        Map<UUID, List<ComponentEntity>> sddcLcmIdToVspClusterEntitiesMap = getSddcLcmIdToVspClusterEntitiesMap(entities);
        return entities
                .stream()
                .map(e -> componentAssembler.toRestComponent(e, sddcLcmIdToVspClusterEntitiesMap.get(e.getSddcLcmEntity().getId())))
                .toList();
    }

    @Transactional
    protected void saveOrUpdateComponents(
            List<com.elberen.vcf.lcm.sddc.build.api.client.model.Component> sddcComponents,
            UUID sddcLcmId,
            Map<UUID, Map<UUID, UUID>> componentNewNodeIdToSddcLcmIds,
            Map<UUID, com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig> configByComponentId,
            com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatuses componentStatuses) {

        // A null or empty list returns at once, before the SDDC LCM id is checked.
        if (CollectionUtils.isEmpty(sddcComponents)) {
            log.debug("No components to save or update");
            return;
        }

        SddcLcmEntity sddcLcmEntity;
        try {
            // Any EntityNotFoundException raised by this lookup is rethrown as
            // SddcLcmNotFoundException.
            sddcLcmEntity = sddcLcmRepository.getReferenceById(sddcLcmId);
        } catch (EntityNotFoundException enfe) {
            throw new SddcLcmNotFoundException(sddcLcmId);
        }

        // The SDDC LCM ids referenced by new nodes across all components are collected and
        // resolved once, so the per-component mapping below does no further lookups.
        Map<UUID, SddcLcmEntity> sddcLcmIdToEntity = getSddcLcmEntitiesById(getUniqueSddcLcmIds(componentNewNodeIdToSddcLcmIds));
        // A null statuses object or a null list gives an empty map. Collectors.toMap throws
        // IllegalStateException if two statuses share an id.
        Map<UUID, com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatus> componentStatusByComponentId =
                Optional.ofNullable(componentStatuses != null ? componentStatuses.getComponentStatuses() : null).stream()
                        .flatMap(Collection::stream)
                        .collect(Collectors.toMap(x -> x.getId(), x -> x));

        // Only components already stored under this SDDC LCM are candidates for merging. An
        // incoming id stored under a different SDDC LCM is treated as new here.
        Map<UUID, ComponentEntity> existingComponents = componentRepository.findAll(bySddcLcmId(sddcLcmId)).stream()
                .collect(Collectors.toMap(ComponentEntity::getComponentId, Function.identity()));

        if (!existingComponents.isEmpty()) {
            log.info("Existing component IDs: {}", existingComponents.keySet());
        }

        // Each incoming component is merged into its stored entity when the id matches, or built
        // as a new entity bound to sddcLcmEntity. Each one is then saved on its own. Stored
        // components missing from the input are neither changed nor deleted, and a null input map
        // passes null for that argument.
        sddcComponents.stream()
                .map(c -> existingComponents.containsKey(c.getId())
                        ? ComponentEntityAssembler.mergeToComponentEntity(c, existingComponents.get(c.getId()),
                        componentNewNodeIdToSddcLcmIds == null ? null : getNewNodeToSddcLcmEntity(componentNewNodeIdToSddcLcmIds.get(c.getId()), sddcLcmIdToEntity),
                        configByComponentId == null ? null : configByComponentId.get(c.getId()),
                        componentStatusByComponentId.get(c.getId()))
                        : ComponentEntityAssembler.toComponentEntity(c, sddcLcmEntity,
                        componentNewNodeIdToSddcLcmIds == null ? null : getNewNodeToSddcLcmEntity(componentNewNodeIdToSddcLcmIds.get(c.getId()), sddcLcmIdToEntity),
                        configByComponentId == null ? null : configByComponentId.get(c.getId()),
                        componentStatusByComponentId.get(c.getId())))
                .forEach(componentRepository::save);
    }

    /**
     * All SDDC LCM rows are loaded and filtered to the referenced ids, then one VSP query runs per
     * remaining id. An id with no SDDC LCM row gets no key, so callers' get returns null for it.
     */
    private Map<UUID, List<ComponentEntity>> getSddcLcmIdToVspClusterEntitiesMap(List<ComponentEntity> componentEntities) {
        Set<UUID> sddcLcmIds = componentEntities.stream().map(e -> e.getSddcLcmEntity().getId()).collect(Collectors.toSet());
        return sddcLcmRepository.findAll().stream()
                .filter(e -> sddcLcmIds.contains(e.getId()))
                .collect(Collectors.toMap(
                        SddcLcmEntity::getId,
                        e -> getSddcLcmVspClusterComponents(e.getId())
                ));
    }

    private List<ComponentEntity> getSddcLcmVspClusterComponents(UUID sddcLcmId) {
        // Both filters are combined with AND, so the result holds only the VSP components of the
        // given SDDC LCM. A null result is replaced by an empty list.
        List<ComponentEntity> entities = componentRepository.findAll(bySddcLcmId(sddcLcmId).and(byComponentType(Set.of(VSP))));
        return (entities != null) ? entities : List.of();
    }

    protected static Specification<ComponentEntity> bySddcLcmId(UUID sddcLcmId) {
        // The filter matches on the id of the associated SDDC LCM entity through the sddcLcmEntity
        // association.
        return (root, query, builder) -> builder.equal(root.get("sddcLcmEntity").get("id"), sddcLcmId);
    }

    protected static Specification<ComponentEntity> byComponentType(Set<ComponentType> componentTypes) {
        // The enums are converted to their names because the column holds strings. Callers add
        // this filter only for a non-empty set.
        return (root, query, builder) -> root.get("componentType").in(componentTypes.stream().map(Enum::name).collect(Collectors.toSet()));
    }

    protected static Specification<ComponentEntity> byFqdn(String fqdn) {
        // This is exact equality, unlike the repository fqdn lookups used elsewhere here, which
        // ignore case.
        return (root, query, builder) -> builder.equal(root.get("fqdn"), fqdn);
    }

    protected static Specification<ComponentEntity> byComponentIds(Set<UUID> componentIds) {
        return (root, query, builder) -> root.get("componentId").in(componentIds);
    }

    // Keeps all non-VSP components, and only the VSP whose fqdn is its SDDC LCM's platform fqdn.
    protected static Specification<ComponentEntity> excludeConsumptionVsp() {
        // Under SQL three-valued logic, equality with a NULL fqdn or platformFqdn is unknown. Such
        // a VSP row is therefore excluded, while rows of other types pass through the first
        // branch.
        return (root, query, builder) -> builder.or(
                builder.notEqual(root.get("componentType"), VSP.name()),
                builder.equal(root.get("fqdn"), root.get("sddcLcmEntity").get("platformFqdn"))
        );
    }

    protected static Specification<ComponentEntity> excludeVcdMigrator() {
        return (root, query, builder) -> builder.notEqual(root.get("componentType"), VCD_MIGRATOR.name());
    }

    protected static Specification<NodeEntity> byNodeType(Set<String> nodeTypes) {
        return (root, query, builder) -> root.get("nodeType").in(nodeTypes);
    }

    protected static Specification<NodeEntity> byNodeComponentId(UUID componentId) {
        // The filter matches the owning component's component id, not the component entity's
        // primary key.
        return (root, query, builder) -> builder.equal(root.get("componentEntity").get("componentId"), componentId);
    }

    /**
     * A null set gives an empty map. The first id that cannot be resolved aborts the loop with
     * SddcLcmNotFoundException.
     */
    private Map<UUID, SddcLcmEntity> getSddcLcmEntitiesById(Set<UUID> sddcLcmIds) {
        Map<UUID, SddcLcmEntity> sddcLcmsById = new HashMap<>();
        if (sddcLcmIds != null) {
            for (UUID id : sddcLcmIds) {
                try {
                    sddcLcmsById.put(id, sddcLcmRepository.getReferenceById(id));
                } catch (EntityNotFoundException enfe) {
                    throw new SddcLcmNotFoundException(id);
                }
            }
        }
        return sddcLcmsById;
    }

    /**
     * The inner node-to-SDDC-LCM maps are flattened, nulls are dropped and duplicates removed.
     * Example: {c1:{n1:s1, n2:null}, c2:{n3:s1}} gives {s1}. A null argument gives an empty set.
     */
    static Set<UUID> getUniqueSddcLcmIds(Map<UUID, Map<UUID, UUID>> componentNewNodeIdToSddcLcmIds) {
        Set<UUID> sddcLcmIds = new HashSet<>();
        if (componentNewNodeIdToSddcLcmIds != null) {
            sddcLcmIds = componentNewNodeIdToSddcLcmIds.values().stream()
                    .map(val -> val.values().stream().collect(Collectors.toList()))
                    .flatMap(Collection::stream).filter(sddcLcmId -> sddcLcmId != null).collect(Collectors.toSet());
        }
        return sddcLcmIds;
    }

    /**
     * Example: {n1:s1, n2:null} with s1 resolved gives {n1: s1's entity}, and n2 is dropped. If s1
     * is absent from the lookup map, n1 maps to null. A null node map returns an empty map, never
     * null.
     */
    static Map<UUID, SddcLcmEntity> getNewNodeToSddcLcmEntity(Map<UUID, UUID> nodeIdToSddcLcmId, Map<UUID, SddcLcmEntity> sddcLcmIdToEntity) {
        if (nodeIdToSddcLcmId == null) {
            return new HashMap<>();
        }
        Map<UUID, SddcLcmEntity> finalSddcLcmIdToEntity = sddcLcmIdToEntity != null ? sddcLcmIdToEntity : new HashMap<>();
        Map<UUID, SddcLcmEntity> result = new HashMap<>();

        nodeIdToSddcLcmId.entrySet().stream()
                .filter(entry -> entry.getValue() != null)
                .forEach(entry -> result.put(entry.getKey(), finalSddcLcmIdToEntity.get(entry.getValue())));

        return result;
    }
}
