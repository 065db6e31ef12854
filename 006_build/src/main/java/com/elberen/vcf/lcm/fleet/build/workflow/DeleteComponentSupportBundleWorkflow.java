/*
 * Describes a workflow that deletes one support bundle, identified by the string bundleId, of a
 * component in an SDDC LCM instance. It reports a fixed name and message key through
 * FleetWorkflow.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.task.orchestrator.model.FleetWorkflow;

import java.util.Map;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;

@Builder
public class DeleteComponentSupportBundleWorkflow implements FleetWorkflow<DeleteComponentSupportBundleWorkflow.Input> {

	public static final String WORKFLOW_NAME = "DELETE_COMPONENT_SUPPORT_BUNDLE_WORKFLOW";

	@Getter
	private Input input;

	private Map<String, Object> descriptionArgs;

	public String getName() {
		return WORKFLOW_NAME;
	}

	public LocalizableMessageKey getMessageKey() {
		return LocalizableMessageKey.VCF_LCM_DELETE_COMPONENT_SUPPORT_BUNDLE_WORKFLOW;
	}

	public Map<String, Object> extractDescriptionArguments() {
		// Uses the same pass-through as the creation workflow: the stored map is returned
		// uncopied, or an immutable empty map when none was given to the builder.
		return this.descriptionArgs != null ? this.descriptionArgs : Map.of();
	}

	@AllArgsConstructor(access = AccessLevel.PACKAGE)
	@Builder
	@Data
	public static class Input {
		UUID sddcLcmId;
		UUID componentId;
		String bundleId;
	}
}
