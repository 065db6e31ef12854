/*
 * Holds the per-node states of a cluster; unknown JSON properties are ignored on read.
 */
package com.vmware.vcops.casarest.model.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClusterStatusResource {
	private NodeStatusResource[] nodesStates;
}
