/*
 * Holds the input for a fleet workflow that updates SDDC specs, and derives its display message
 * key and description arguments from that input. Both derivations read the shared `input` field,
 * which the builder sets. A specific message key or description argument is produced only when the
 * input holds exactly one spec; any other count falls back to the generic update key and an empty
 * argument map. The message key for a single spec prefers backup settings over a fleet depot. The
 * description argument resolves the VCF instance name through the repo wrapper.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpecs;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.task.orchestrator.model.FleetWorkflow;

import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@FieldDefaults(level = AccessLevel.PRIVATE)
public class UpdateSddcSpecsWorkflow implements FleetWorkflow<UpdateSddcSpecsWorkflow.Input> {

    public static final String WORKFLOW_NAME = "UPDATE_SDDC_SPECS_WORKFLOW";

    private static final String VCF_INSTANCE_NAME_ARG = "vcfInstanceName";

    public String getName() {
        return WORKFLOW_NAME;
    }

    @Override
    public Input getInput() {
        return this.input;
    }

    public LocalizableMessageKey getMessageKey() {
        // A missing input or an empty spec list cannot be classified, so the generic key is
        // returned.
        if (this.input == null || this.input.getSddcLcmUpdateSpecs() == null ||
                this.input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs() == null ||
                this.input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs().isEmpty()) {
            return LocalizableMessageKey.VCF_LCM_UPDATE_SDDC_SPECS_WORKFLOW;
        }

        // With a single spec, a backup config takes precedence over a fleet depot, so a spec
        // carrying both gets a backup key. A spec carrying neither falls through to the generic
        // key.
        if (this.input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs().size() == 1) {
            final SddcLcmUpdateSpec spec = this.input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs().get(0);
            if (spec.getBackupConfigSpec() != null) {
                return getBackupOperationMessageKey(spec);
            } else if (spec.getFleetDepot() != null) {
                return LocalizableMessageKey.VCF_LCM_UPDATE_FLEET_DEPOT_SPEC_WORKFLOW;
            }
        }

        return LocalizableMessageKey.VCF_LCM_UPDATE_SDDC_SPECS_WORKFLOW;
    }

    public Map<String, Object> extractDescriptionArguments() {
        // A missing repo wrapper also yields an empty map, so no lookup is tried when the builder
        // omitted it.
        if (this.input == null || this.input.getSddcLcmUpdateSpecs() == null ||
                this.input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs() == null ||
                this.input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs().isEmpty() ||
                this.sddcLcmRepoWrapper == null) {
            return Map.of();
        }

        if (this.input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs().size() == 1) {
            final SddcLcmUpdateSpec spec = this.input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs().get(0);

            // The instance name is looked up by the spec's SDDC LCM id, and it must be non-null
            // because `Map.of` rejects null values.
            final String vcfInstanceName = this.sddcLcmRepoWrapper.getSddcGroupName(spec.getSddcLcmId());
            return Map.of(VCF_INSTANCE_NAME_ARG, vcfInstanceName);
        }

        return Map.of();
    }

    /**
     * A full schedule with `enabled` set to TRUE maps to the configure-schedule key, and FALSE
     * maps to the delete-schedule key. A null `enabled` skips ahead to the storage check. If
     * neither the schedule nor storage decides the case, the generic backup key is returned. For
     * example, a spec with no schedule and storage whose SFTP is null gives the delete-location
     * key.
     */
    private LocalizableMessageKey getBackupOperationMessageKey(SddcLcmUpdateSpec spec) {
        final BackupConfigSpec backupConfigSpec = spec.getBackupConfigSpec();
        if (backupConfigSpec.getFullSchedule() != null) {
            final Boolean isScheduleEnabled = backupConfigSpec.getFullSchedule().getEnabled();

            if (Boolean.TRUE.equals(isScheduleEnabled)) {
                return LocalizableMessageKey.VCF_LCM_CONFIGURE_BACKUP_SCHEDULE_WORKFLOW;
            } else if (Boolean.FALSE.equals(isScheduleEnabled)) {
                return LocalizableMessageKey.VCF_LCM_DELETE_BACKUP_SCHEDULE_WORKFLOW;
            }
        }

        if (backupConfigSpec.getStorage() != null) {
            // Storage without an SFTP location means the backup location is being removed
            if (backupConfigSpec.getStorage().getSftp() == null) {
                return LocalizableMessageKey.VCF_LCM_DELETE_BACKUP_LOCATION_WORKFLOW;
            }
            return LocalizableMessageKey.VCF_LCM_CONFIGURE_BACKUP_LOCATION_WORKFLOW;
        }

        return LocalizableMessageKey.VCF_LCM_UPDATE_BACKUP_SPEC_WORKFLOW;
    }

    /**
     * May be null; both public methods guard against that before reading the specs.
     */
    private Input input;
    /**
     * Only `extractDescriptionArguments` uses this, so message keys still work when it is absent.
     */
    private SddcLcmRepoWrapper sddcLcmRepoWrapper;

    @Builder
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    public static class Input {
        SddcLcmUpdateSpecs sddcLcmUpdateSpecs;
    }
}
