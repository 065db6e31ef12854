package com.vmware.vcops.casarest.model.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Cloud proxies known to the cluster; handed on to callers as is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudProxiesResponseDTO {
}
