/*
 * Works out the order in which components of a VCF release must be upgraded, using the bill of
 * materials of that release in the manifest. getUpgradeOrderDependencies maps each BOM entry's
 * dependency names to ComponentType values and expands them into full transitive sets, memoising
 * each component's set in one cache shared across the loop. getSortedUpgradeOrderDependencies
 * takes such a map, rejects it when a depth-first search finds a cycle, then runs Kahn's algorithm
 * over a reverse map so components come after the components they depend on.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.common.urm.ProductVersion;
import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.service.ReleaseService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradeOrderService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class UpgradeOrderServiceImpl implements UpgradeOrderService {

	private final ReleaseService releaseService;

	@Override
	public Map<ComponentType, Set<ComponentType>> getUpgradeOrderDependencies(VMwareProductVersion vcfReleaseVersion) {
		// get bom from vcf release version
		Optional<Release> release = releaseService.getRelease(vcfReleaseVersion);
		// check for the empty
		if (!release.isPresent()) {
			log.error("Error occurred fetching the vcf release version: {} from urm", vcfReleaseVersion);
			throw FleetUpgradeServiceRestException.releaseVersionsFailed();
		}
		List<ProductVersion> releaseBom = releaseService.getRelease(vcfReleaseVersion).get().getBom();
		log.info("Fetched release bom {} for vcfReleaseVersion {}", releaseBom, vcfReleaseVersion.get());
		// Keys here are only components whose BOM entry lists upgrade dependencies; allComponents
		// also gathers components seen only as a dependency, so each of them still gets an entry
		// in the result.
		Map<ComponentType, Set<ComponentType>> directDependencies = new HashMap<>();
		Set<ComponentType> allComponents = new HashSet<>();

		for (ProductVersion bom : releaseBom) {
			try {
				// Enum.valueOf throws IllegalArgumentException for a name with no ComponentType
				// constant, and the catch skips the rest of this entry. If the depender is known
				// but a later dependency name is not, the depender and any dependencies already
				// passed through peek stay in allComponents, but no direct dependencies are
				// recorded for it.
				final ComponentType depender = ComponentType.valueOf(bom.getName());
				allComponents.add(depender);
				if (bom.getUpgradeDependencies() == null) {
					log.debug("Upgrade order dependency is not populated for the component {}", bom.getName());
					continue;
				}
				final Set<ComponentType> currentDirectDeps = bom.getUpgradeDependencies().stream()
						.map(ComponentType::valueOf)
						.peek(allComponents::add)
						.collect(Collectors.toSet());
				directDependencies.put(depender, currentDirectDeps);
				log.trace("depender {}, directDependencies {}", depender.name(), directDependencies);
			} catch (IllegalArgumentException e) {
				log.error("Skip handling dependencies for the unknown component {}", bom.getName());
			}
		}

		// Shared by all calls below so each component's set is computed once. Example: A needs B
		// and B needs C gives C -> {}, B -> {C}, A -> {B, C}.
		final Map<ComponentType, Set<ComponentType>> transitiveIntermediateResults = new HashMap<>();
		final Map<ComponentType, Set<ComponentType>> upgradeOrderDependencies = new HashMap<>();

		for (ComponentType component : allComponents) {
			final Set<ComponentType> transitiveDeps = calculateTransitiveDependencies(component, directDependencies, transitiveIntermediateResults);
			upgradeOrderDependencies.put(component, transitiveDeps);
		}

		return upgradeOrderDependencies;
	}

	/**
	 * Depth-first: a component's set is its direct dependencies plus each dependency's own
	 * transitive set. The set is cached only after every branch returns, and the same Set instance
	 * is both cached and returned, so later lookups and the result map share it.
	 */
	private Set<ComponentType> calculateTransitiveDependencies(ComponentType currentComponent, Map<ComponentType, Set<ComponentType>> directDependencies, Map<ComponentType, Set<ComponentType>> transitiveCache) {
		if (transitiveCache.containsKey(currentComponent)) {
			return transitiveCache.get(currentComponent);
		}

		final Set<ComponentType> collectedTransitiveDeps = new HashSet<>();
		final Set<ComponentType> directDepsOfCurrent = directDependencies.getOrDefault(currentComponent, Collections.emptySet());

		for (ComponentType directDep : directDepsOfCurrent) {
			collectedTransitiveDeps.add(directDep);
			collectedTransitiveDeps.addAll(calculateTransitiveDependencies(directDep, directDependencies, transitiveCache));
		}

		transitiveCache.put(currentComponent, collectedTransitiveDeps);
		return collectedTransitiveDeps;
	}

	@Override
	public List<ComponentType> getSortedUpgradeOrderDependencies(Map<ComponentType, Set<ComponentType>> componentDependencies) {

		List<ComponentType> sortedComponents = new ArrayList<>();

		if (componentDependencies == null || componentDependencies.isEmpty()) {
			return sortedComponents;
		}

		// Checked before sorting because members of a cycle never reach a count of zero and would
		// otherwise just be left out of the output.
		if (checkIfCycleExists(componentDependencies)) {
			log.error("Cycle detected in upgrade order dependencies");
			throw new IllegalArgumentException("Cycle detected in upgrade order dependencies");
		}
		// build reverse map to items depending on another item
		Map<ComponentType, Set<ComponentType>> reverseDependencies = buildReverseDependencyMap(componentDependencies);

		// Remaining unprocessed dependencies per component; a component is ready at zero. A
		// dependency that is not itself a key never enters the queue and so never lowers its
		// dependents' counts; the map from getUpgradeOrderDependencies has every component as a
		// key.
		Map<ComponentType, Integer> dependencyCountMap = componentDependencies.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().size()));

		Queue<ComponentType> queue = new LinkedList<>();

		// start with the components that have no dependencies
		queue.addAll(dependencyCountMap.entrySet().stream()
				.filter(entry -> entry.getValue() == 0)
				.map(Map.Entry::getKey)
				.collect(Collectors.toSet()));

		// Example with A -> {B, C}, B -> {C}, C -> {}: counts start 2, 1, 0; C is polled, A drops
		// to 1 and B to 0; B is polled, A drops to 0; result [C, B, A]. Among components ready
		// together, order follows HashSet iteration and is not fixed.
		while (!queue.isEmpty()) {
			ComponentType leafComponent = queue.poll();
			sortedComponents.add(leafComponent);

			// update dependency counts
			Set<ComponentType> dependents = reverseDependencies.getOrDefault(leafComponent, Collections.emptySet());
			for (ComponentType dependent : dependents) {
				int dependencyCount = dependencyCountMap.get(dependent) - 1;
				dependencyCountMap.put(dependent, dependencyCount);
				if (dependencyCount == 0) {
					queue.add(dependent);
				}
			}
		}
		log.info("Successfully computed topological sort for {} components", sortedComponents.size());
		return sortedComponents;
	}

	/**
	 * visited marks components already explored from any start; componentPath holds only those on
	 * the current recursion chain.
	 */
	private boolean checkIfCycleExists(final Map<ComponentType, Set<ComponentType>> componentDependencies) {
		final Set<ComponentType> visited = new HashSet<>();
		final Set<ComponentType> componentPath = new HashSet<>();

		for (final ComponentType component : componentDependencies.keySet()) {
			if (visited.contains(component)) {
				continue;
			}
			if (hasCycle(component, componentDependencies, visited, componentPath)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasCycle(final ComponentType component, final Map<ComponentType, Set<ComponentType>> componentDependencies, final Set<ComponentType> visited, final Set<ComponentType> componentPath) {
		visited.add(component);
		componentPath.add(component);

		final Set<ComponentType> dependencies = componentDependencies.getOrDefault(component, Collections.emptySet());

		for (final ComponentType dependency : dependencies) {
			if (!visited.contains(dependency)) {
				if (hasCycle(dependency, componentDependencies, visited, componentPath)) {
					return true;
				}
			} else if (componentPath.contains(dependency)) {
				// Meeting a dependency still on the current chain means the chain loops back, as
				// in A -> B -> A.
				return true;
			}
		}
		// Leaving the path on return lets a component reached by two branches (A -> B -> D and A
		// -> C -> D) be met again without a false cycle; the early returns skip this since the
		// search stops at the first cycle.
		componentPath.remove(component);
		return false;
	}

	/**
	 * Inverts the edges: A depending on B gives B -> {A}, so finishing B tells the sort whose
	 * counts to lower. Components nothing depends on get no entry.
	 */
	private Map<ComponentType, Set<ComponentType>> buildReverseDependencyMap(Map<ComponentType, Set<ComponentType>> componentDependencies) {
		Map<ComponentType, Set<ComponentType>> reverseDependencies = new HashMap<>();
		for (Map.Entry<ComponentType, Set<ComponentType>> entry : componentDependencies.entrySet()) {
			ComponentType dependent = entry.getKey();
			Set<ComponentType> dependencies = entry.getValue();

			for (ComponentType dependency : dependencies) {
				reverseDependencies.computeIfAbsent(dependency, k -> new HashSet<>()).add(dependent);
			}
		}
		return reverseDependencies;
	}

}
