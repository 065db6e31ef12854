/*
 * Reads the cluster's continuous availability state from JSON; Jackson maps it by the ENABLED or
 * DISABLED constant name, and other properties are ignored.
 */
package com.vmware.vcops.casarest.model.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.vmware.vcops.casarest.model.vcops.casa.appconfig.ContinuousAvailabilityState;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClusterInfo {
	private ContinuousAvailabilityState caState;
}
