/*
 * State of one cluster node: its address, role and state, each read as a plain string.
 */
package com.vmware.vcops.casarest.model.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeStatusResource {
	private String nodeAddress;
	private String nodeRole;
	private String nodeState;
}
