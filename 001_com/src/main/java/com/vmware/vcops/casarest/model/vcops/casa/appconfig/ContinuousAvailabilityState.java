/*
 * Two continuous availability states a cluster can report: ENABLED or DISABLED.
 */
package com.vmware.vcops.casarest.model.vcops.casa.appconfig;

public enum ContinuousAvailabilityState {
	ENABLED, DISABLED
}
