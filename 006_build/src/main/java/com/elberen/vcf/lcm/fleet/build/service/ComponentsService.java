package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatuses;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatusesSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.Nodes;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;

import jakarta.validation.Valid;

import java.util.List;
import java.util.UUID;

/**
 * Component service interface used to fetch the global components
 */
public interface ComponentsService {

	/**
	 * This method provides a list of all component metadata known to the Fleet Management supporting {@link ComponentsQuery}
	 *
	 * @param query  Component query to filter and sort components by. Optionally null for
	 *               all components
	 * @param scope  The scoping of the components - fleet or domain level components
	 * @param backup {@code true} if components that can be backed up to be returned, {@code false}
	 *               for those that cannot and {@code null} for all components
	 * @return All components matching the filtering query, or empty list if no components found.
	 */
	Components getComponents(ComponentsQuery query,
	                         Component.ScopeEnum scope,
	                         Boolean backup);

	/**
	 * This method provides component metadata
	 *
	 * @param componentId Component id to retrieve
	 * @return Component metadata for the given component id.
	 */
	Component getComponent(UUID componentId);

	/**
	 * This method returns the Nodes for the component
	 *
	 * @param componentId Component id to retrieve
	 * @param nodeTypes   type of the nodes
	 * @return Nodes metadata for the given component id.
	 */
	Nodes getComponentNodes(UUID componentId,
	                        Integer pageNumber,
	                        Integer pageSize,
	                        List<String> nodeTypes);

	/**
	 * This method provides component configuration
	 *
	 * @param componentId Component id to retrieve
	 * @return Component configuration for the given component id.
	 */
	ComponentConfig getComponentConfig(UUID componentId);

	/**
	 * This method provides component status
	 *
	 * @param componentId Component id to retrieve
	 * @return Component status for the given component id.
	 */
	ComponentStatus getComponentStatus(UUID componentId);

	/**
	 * Returns the status of the provided components
	 *
	 * @param componentStatusesSpec component statuses request body
	 * @return statuses of given components
	 * @throws com.elberen.vcf.lcm.build.common.exception.ComponentsNotFoundException  if some of the given components can not be found
	 * @throws com.elberen.vcf.lcm.fleet.build.exception.SingleSddcLcmComponentsRequiredException if the component ids contains components belong to multiple SDDC LCMs
	 */
	ComponentStatuses fetchComponentStatuses(@Valid ComponentStatusesSpec componentStatusesSpec);

}
