/*
 * Master node name plus a flag written as "dry-run", defaulting to false.
 */
package com.vmware.vcops.casarest.model.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class MasterDefinition {
	private String name;

	@JsonProperty("dry-run")
	private Boolean dryRun = false;
}
