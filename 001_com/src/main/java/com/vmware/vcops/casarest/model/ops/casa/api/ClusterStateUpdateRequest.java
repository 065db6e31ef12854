/*
 * Built request setting the cluster online state, its reason and whether the UI shows it, and a
 * restarting flag.
 */
package com.vmware.vcops.casarest.model.ops.casa.api;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ClusterStateUpdateRequest {
	private String onlineState;
	private String onlineStateReason;
	private Boolean onlineStateReasonUiVisibility;
	private Boolean isClusterRestarting;
}
