/*
 * Error codes for component install, scale-out, shutdown and power-on, each with a failure and a
 * timed-out variant, exposed through the ErrorCode interface.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.sddc.build.plugins.common.model.ErrorCode;

public enum ComponentsErrorCodes implements ErrorCode {
	COMPONENT_INSTALL_FAILED, 
	COMPONENT_INSTALL_TIMED_OUT, 
	COMPONENT_SCALEOUT_FAILED,
	COMPONENT_SCALEOUT_TIMED_OUT,
	COMPONENT_SHUTDOWN_FAILED,
	COMPONENT_SHUTDOWN_TIMED_OUT,
	COMPONENT_POWERON_FAILED,
	COMPONENT_POWERON_TIMED_OUT;

	public static final String BUNDLE_NAME = "com.vmware.vrealize.lcm.plugin.core.vsphere.tasks.actions.messages"; // NOSONAR
}
