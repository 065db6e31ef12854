/*
 * Enumerates cluster initialization states, including the success and failure outcomes.
 */
package com.elberen.vcf.ops.casa.model;

public enum ClusterState {
	WAITING_TO_INITIALIZE, INITIALIZING, ENABLING_HA, ENABLING_CA, INITIALIZED, INITIALIZATION_FAILED
}
