package com.vmware.vcops.casarest.model.vcops.casa.sysadmin.buildinfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Build information of the appliance; handed on to callers as is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildInfoResult {
}
