/*
 * Enumerates node configuration states, including removal and a failed-configuration outcome.
 */
package com.elberen.vcf.ops.casa.model;

public enum NodeState {
	WAITING_TO_CONFIGURE, CONFIGURING, CONFIGURED, REMOVING, CONFIGURATION_FAILED
}
