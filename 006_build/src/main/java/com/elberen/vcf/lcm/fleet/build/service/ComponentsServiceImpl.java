/*
 * Serves component reads over ComponentRepoWrapper: a filtered, paged listing, plus
 * single-component, node, config and status lookups and batch status fetches. getComponents
 * narrows the full ComponentType set by the scope and backup flags and writes the result into the
 * query's componentTypes, returning an empty page without querying when no type remains.
 * fetchComponentStatuses pages through the requested ids 100 at a time. It checks that every id
 * exists and that all share one SDDC LCM before asking the repo for the statuses.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.exception.ComponentsNotFoundException;
import com.elberen.vcf.lcm.build.common.model.Constants;
import com.elberen.vcf.lcm.build.common.util.PagingUtil;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatuses;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatusesSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.Nodes;
import com.elberen.vcf.lcm.fleet.build.api.model.PageMetadata;
import com.elberen.vcf.lcm.fleet.build.exception.QueryComponentsException;
import com.elberen.vcf.lcm.fleet.build.exception.SingleSddcLcmComponentsRequiredException;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.util.BackupUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Components service class implementation used to fetch the components
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class ComponentsServiceImpl implements ComponentsService {

	/**
	 * The starting point for the type filter; each call copies it before narrowing, because Set.of
	 * produces an immutable set.
	 */
	private static final Set<ComponentType> ALL_COMPONENT_TYPES = Set.of(ComponentType.values());

	private final ComponentRepoWrapper componentRepo;
	private final BackupUtil backupUtil;
	private final PagingUtil pagingUtil;

	/**
	 * This method provides a list of all components known to the Fleet Build supporting {@link ComponentsQuery}
	 *
	 * @param query Component query to filter and sort components by. Optionally null for
	 *              all components
	 * @return All components matching the filtering query, or empty list if no components found..
	 */
	@Override
	public Components getComponents(ComponentsQuery query, Component.ScopeEnum scope, Boolean backup) {

		log.debug("Fetching components with the following query {}", query);
		try {
			if (query == null) {
				query = ComponentsQuery.builder().build();
			}
			// Must be a mutable copy, since retainAll and removeAll below modify it in place.
			final Set<ComponentType> componentTypesFilter = new HashSet<>(ALL_COMPONENT_TYPES);
			if (scope != null) {
				if (scope == Component.ScopeEnum.FLEET) {
					// FLEET keeps only fleet-level types and any other scope removes them, so the
					// two scopes split the type set between them.
					componentTypesFilter.retainAll(Constants.FLEET_LEVEL_COMPONENTS);
				} else {
					componentTypesFilter.removeAll(Constants.FLEET_LEVEL_COMPONENTS);
				}
			}
			if (backup != null) {
				if (backup) {
					// Intersects with the scope result, e.g. scope FLEET with backup true leaves
					// only fleet-level types that are also backup-enabled.
					componentTypesFilter.retainAll(backupUtil.getBackupEnabledComponentTypes());
				} else {
					componentTypesFilter.removeAll(backupUtil.getBackupEnabledComponentTypes());
				}
			}

			// No type can match, so the repo is skipped; the reply echoes the requested paging
			// with zero totals and sets no component list.
			if (componentTypesFilter.isEmpty()) {
				// A null query has been replaced with an empty one above, so it is safe to use here.
				final var springPageable = pagingUtil.getSpringPageRequest(Optional.ofNullable(query.pageNumber()),
						Optional.ofNullable(query.pageSize()));
				return Components.builder()
						.pageMetadata(PageMetadata.builder()
								.pageNumber(pagingUtil.getUserPageNumber(springPageable.getPageNumber()))
								.pageSize(springPageable.getPageSize())
								.totalElements(0)
								.totalPages(0)
								.build())
						.build();
			}

			// Overwrites any componentTypes the caller set on the query with the computed filter.
			query = query.toBuilder().componentTypes(componentTypesFilter).build();
			var components = componentRepo.queryComponents(query);
			log.debug("Found the following components: {}", JsonUtils.toJsonMaskedString(components));
			return components;
		} catch (Exception e) {
			log.error("Exception occurred while fetching components information for SDDC LCM(s)", e);
			// Every failure above, including repo errors, reaches the caller as
			// QueryComponentsException with the original as cause.
			throw new QueryComponentsException(e);
		}
	}

	@Override
	public Component getComponent(UUID componentId) {
		return componentRepo.findByComponentId(componentId);
	}

	@Override
	public Nodes getComponentNodes(UUID componentId,
	                               Integer pageNumber,
	                               Integer pageSize,
	                               List<String> nodeTypes) {
		var component = componentRepo.findByComponentId(componentId);
		// Nodes are served only for OVA deployments or VSP-type components (name compared
		// case-insensitively); any other component gets an empty Nodes rather than an error.
		if (!(Component.DeploymentTypeEnum.OVA.equals((component.getDeploymentType())) ||
				ComponentType.VSP.name().equalsIgnoreCase(component.getComponentType()))) {
			log.error("Fetching nodes for component {} with type {} and deployment type {} is NOT supported.", componentId, component.getComponentType(), component.getDeploymentType());
			return Nodes.builder().build();
		}
		// A null nodeTypes list becomes an empty set, and duplicate node types collapse in the
		// HashSet.
		return componentRepo.queryNodes(componentId, nodeTypes != null ? new HashSet<>(nodeTypes) : Collections.emptySet(), pageNumber, pageSize);

	}

	@Override
	public ComponentConfig getComponentConfig(UUID componentId) {
		return componentRepo.findComponentConfigByComponentId(componentId);
	}

	@Override
	public ComponentStatus getComponentStatus(UUID componentId) {
		return componentRepo.findComponentStatusByComponentId(componentId);
	}

	@Override
	public ComponentStatuses fetchComponentStatuses(ComponentStatusesSpec componentStatusesSpec) {
		// A null or empty id list returns an empty status list without touching the repo.
		if (CollectionUtils.isEmpty(componentStatusesSpec.getComponentIds())) {
			return ComponentStatuses.builder().componentStatuses(Collections.emptyList()).build();
		}

		// Validate all components are from the same SDDC LCM and exist
		final var componentIdsFilter = new HashSet<>(componentStatusesSpec.getComponentIds());
		final List<Component> components = new ArrayList<>();
		// Pages until one returns fewer than 100 components: 250 ids give pages of 100, 100 and
		// 50, stopping on the third. With 200 ids, a third query returns 0 before the loop ends.
		for (int page = 0; ; page++) {
			var pageComponents = componentRepo.queryComponents(ComponentsQuery.builder()
					.componentIds(componentIdsFilter)
					.includeConsumptionVsp(true)
					.pageNumber(pagingUtil.getUserPageNumber(page))
					.pageSize(100)
					.build()).getComponents();
			components.addAll(pageComponents);
			if (pageComponents.size() < 100) {
				break;
			}
		}


		//check all component IDs are found
		if (components.size() != componentStatusesSpec.getComponentIds().size()) {
			final List<UUID> missingComponents = new ArrayList<>(componentStatusesSpec.getComponentIds());
			missingComponents.removeAll(components.stream().map(Component::getId).toList());
			log.error("Cannot find components {} .", missingComponents);
			throw new ComponentsNotFoundException(missingComponents);
		}

		// Requires exactly one distinct sddcLcmId across the found components; a null id counts as
		// its own value.
		if (components.stream()
				.map(Component::getSddcLcmId)
				.distinct()
				.count() != 1) {
			log.error("Component statuses from a single sddc lcm must be requested");
			throw new SingleSddcLcmComponentsRequiredException();
		}
		// Reached only after both checks pass, and queries with the caller's original id list.
		return componentRepo.findComponentStatusesByComponentIds(componentStatusesSpec.getComponentIds());
	}
}
