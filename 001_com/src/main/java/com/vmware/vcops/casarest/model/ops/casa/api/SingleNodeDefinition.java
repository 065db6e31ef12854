/*
 * Single-node definition carrying only a "dry-run" flag, false unless set.
 */
package com.vmware.vcops.casarest.model.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class SingleNodeDefinition {
	@JsonProperty("dry-run")
	private Boolean dryRun = false;
}
