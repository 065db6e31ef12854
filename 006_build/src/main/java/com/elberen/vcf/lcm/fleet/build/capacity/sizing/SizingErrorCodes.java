/*
 * Two sizing error codes that implement the shared ErrorCode type, along with the name of their
 * message bundle.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.sddc.build.plugins.common.model.ErrorCode;

public enum SizingErrorCodes implements ErrorCode {

    INVALID_FORM_FACTOR_SIZE,
    INVALID_COMPONENT_SIZE;

    public static final String BUNDLE_NAME =
            "com.vmware.vrealize.lcm.plugin.core.vsphere.tasks.actions.messages";
}
