/*
 * Describes a backup-or-restore workflow for one SDDC LCM id as a FleetWorkflow, giving a fixed
 * name, a message key and description arguments. Whether the spec is a ComponentsBackupSpec
 * decides between backup and restore wording in both getMessageKey and
 * extractDescriptionArguments, so the two stay consistent.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupRestoreSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentsBackupSpec;
import com.elberen.vcf.lcm.task.orchestrator.model.FleetWorkflow;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;

import org.springframework.context.i18n.LocaleContextHolder;

@Builder
public class BackupAndRestoreWorkflow implements FleetWorkflow<BackupAndRestoreWorkflow.Input> {

	private static final String WORKFLOW_NAME = "BACKUP_AND_RESTORE_WORKFLOW";

	@Getter
	private Input input;

	private Map<String, Object> descriptionArgs;

	public String getName() {
		return WORKFLOW_NAME;
	}

	public LocalizableMessageKey getMessageKey() {
		// Any other spec type, including a null spec, falls through to the restore key. A null
		// input throws NullPointerException.
		if (input.getSpec() instanceof ComponentsBackupSpec) {
			return LocalizableMessageKey.VCF_LCM_BACKUP_SDDC_LCM_WORKFLOW;
		} else {
			return LocalizableMessageKey.VCF_LCM_RESTORE_SDDC_LCM_WORKFLOW;
		}
	}

	public Map<String, Object> extractDescriptionArguments() {
		// Copies the builder-supplied arguments so that the put below never changes the stored
		// map.
		Map<String, Object> args = this.descriptionArgs != null ? new HashMap<>(this.descriptionArgs) : new HashMap<>();

		// Localized name of the operation (backup or restore) for the task description
		var operationMessageKey = (input.getSpec() instanceof ComponentsBackupSpec)
				? LocalizableMessageKey.VCF_LCM_FBS_BACKUP_OPERATION_DESCRIPTION
				: LocalizableMessageKey.VCF_LCM_FBS_RESTORE_OPERATION_DESCRIPTION;

		// Looks up the operation text in the current thread's Spring locale. getString throws
		// MissingResourceException if the bundle lacks the id.
		var bundle = ResourceBundle.getBundle(operationMessageKey.getMessageBundleName(), LocaleContextHolder.getLocale());
		var operation = bundle.getString(operationMessageKey.getMessageId());

		// Replaces any caller-supplied "operation" entry.
		args.put("operation", operation);

		return args;
	}

	@AllArgsConstructor(access = AccessLevel.PACKAGE)
	@Builder
	@Data
	public static class Input {
		UUID sddcLcmId;
		BackupRestoreSpec spec;
	}
}
