package com.vmware.vcops.casarest.model.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to a cluster state change; only its HTTP status is checked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClusterStateUpdateResponse {
}
