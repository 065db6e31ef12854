/*
 * Runs as a synchronous orchestrator step that applies one backup configuration to the VSP
 * components of an SDDC LCM and then saves that configuration on the SDDC LCM record. execute
 * validates the input, queries the VSP components (consumption ones included) and, for each one,
 * triggers a remote config update through the client service. It then waits for that task before
 * moving on, so clusters are updated one at a time. Consumption clusters receive a copy of the
 * spec with the incremental schedule turned off. Failures are collected across all components and
 * thrown together as one TaskException, and in that case the saved backup config is left
 * unchanged.
 */
package com.elberen.vcf.lcm.fleet.build.action.backup;

import com.elberen.vcf.common.i18n.LocalizableMessagePack;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.IncrementalBackupConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspCluster;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.repository.assemblers.BackupConfigEntityAssembler;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class UpdateBackupSpecAction  extends AbstractSyncStep<UpdateBackupSpecAction.Input, Void>  {
    /**
     * Passed to the superclass constructor and returned by name(), so both report the same step
     * name.
     */
    public static final String TASK_NAME = "UPDATE_BACKUP_SPEC_TASK";

    private final SddcLcmClientService sddcLcmClientService;
    private final ComponentRepoWrapper componentRepo;
    private final SddcLcmRepoWrapper sddcLcmRepo;

    public UpdateBackupSpecAction(SddcLcmClientService sddcLcmClientService, ComponentRepoWrapper componentRepo, SddcLcmRepoWrapper sddcLcmRepo) {
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
        this.componentRepo = componentRepo;
        this.sddcLcmRepo = sddcLcmRepo;
    }

    /**
     * Step input: the target SDDC LCM id and the update spec whose backup config spec is applied.
     * preValidate checks the input and the spec for null, but not the id.
     */
    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        private UUID sddcLcmId;
        private SddcLcmUpdateSpec sddcLcmUpdateSpec;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    /**
     * The step has no output, so this always returns null; failures surface only as exceptions.
     */
    @Override
    protected Void execute(Input input) {
        log.info("Starting to update backup spec for SDDC {}",input.getSddcLcmId());

        preValidate(input);

        // Limited to VSP components of this SDDC LCM, and asks for consumption VSP clusters as
        // well, so those also receive the spec.
        Components components = componentRepo.queryComponents(ComponentsQuery.builder()
                .sddcLcmId(input.getSddcLcmId())
                .componentTypes(Set.of(ComponentType.VSP))
                .includeConsumptionVsp(true)
                .build());
        List<com.elberen.vcf.lcm.fleet.build.api.model.Component> vspComponentList = components.getComponents();
        // On a null or empty list nothing is sent and the saved backup config is not touched, even
        // if the spec differs from it.
        if (CollectionUtils.isNotEmpty(vspComponentList)) {
            updateAndWaitTasks(input,vspComponentList);
            // Reached only when every component update succeeded, because updateAndWaitTasks
            // throws otherwise.
            sddcLcmRepo.updateBackupConfig(input.getSddcLcmId(), input.getSddcLcmUpdateSpec().getBackupConfigSpec());
        } else {
            log.info("Nothing to update");
        }

        return null;
    }

    /**
     * Storage is checked only when the spec enables a full schedule. For example, with no saved
     * SFTP storage and spec storage null, it throws STORAGE_MISSING. With saved SFTP present and
     * spec storage given but its sftp null, it throws STORAGE_REQUIRED, because that would clear
     * the storage. With saved SFTP present and spec storage null, the check passes.
     */
    private void preValidate(Input input) {
        PluginUtils.checkNullParam(input, "input");
        PluginUtils.checkNullParam(input.getSddcLcmUpdateSpec(), "sddcLcmUpdateSpec");
        UUID sddcLcmId = input.getSddcLcmId();
        BackupConfigSpec backupConfigSpec = input.getSddcLcmUpdateSpec().getBackupConfigSpec();
        // Boolean.TRUE.equals treats a null enabled flag as disabled, so no storage check runs.
        if (backupConfigSpec != null && backupConfigSpec.getFullSchedule() != null && Boolean.TRUE.equals(backupConfigSpec.getFullSchedule().getEnabled())) {
            SddcLcm sddcLcm = sddcLcmRepo.get(input.getSddcLcmId());
            boolean missingPersistedStorageConfig = sddcLcm.getBackupConfig() == null || sddcLcm.getBackupConfig().getStorage() == null || sddcLcm.getBackupConfig().getStorage().getSftp() == null;
            if (missingPersistedStorageConfig) {
                if (backupConfigSpec.getStorage() == null || backupConfigSpec.getStorage().getSftp() == null) {
                    log.error("Configuring backup schedule for SDDC LCM {} requires storage configuration which is either pre-existing or provided with the current configuration request.", sddcLcmId);
                    throw new GenericServerException(LocalizableMessageKey.VCF_LCM_BACKUP_CONFIG_SFTP_STORAGE_MISSING, sddcLcmId);
                }
            } else {
                if (backupConfigSpec.getStorage() != null && backupConfigSpec.getStorage().getSftp() == null) {
                    log.error("Cannot clear storage configuration for SDDC LCM {} when enabling backup schedule for it.", sddcLcmId);
                    throw new GenericServerException(LocalizableMessageKey.VCF_LCM_BACKUP_CONFIG_SFTP_STORAGE_REQUIRED, sddcLcmId);
                }
            }
        }
    }

    private void updateAndWaitTasks(Input input, List<com.elberen.vcf.lcm.fleet.build.api.model.Component> vspComponents) {
        UUID sddcLcmId = input.getSddcLcmId();
        BackupConfigSpec backupConfigSpec = input.getSddcLcmUpdateSpec().getBackupConfigSpec();
        /*
         * VCF Automation (consumption VSP) clusters do not support incremental backup, so they get a spec with the
         * incremental schedule disabled.
         */
        BackupConfigSpec consumptionSpec = withIncrementalBackupDisabled(backupConfigSpec);
        // The correlation id falls back to the task id when none was set, and the same value tags
        // every remote update and the task variables.
        String correlationId = input.getCorrelationId() != null ? input.getCorrelationId() : input.getTaskId();

        // Set on any failure. The loop still visits every component, so all errors are reported
        // together afterwards.
        boolean shouldThrow = false;

        List<TaskLogPayload> failures = new ArrayList<>();
        for (com.elberen.vcf.lcm.fleet.build.api.model.Component vspComponent : vspComponents) {
            // Consumption clusters get the spec built once before the loop; every other cluster
            // gets the caller's spec unchanged.
            BackupConfigSpec effectiveSpec = isConsumptionVspCluster(vspComponent) ? consumptionSpec : backupConfigSpec;
            TaskModel task;
            try {
                task = updateVspCluster(vspComponent, effectiveSpec, correlationId);
                // Publishes the triggered remote task id under subTaskIds, keyed by this step's
                // id.
                setTaskVariables(correlationId,
                        Collections.singletonMap("subTaskIds", Map.of(input.getStepId(), List.of(task.getId()))));
            } catch (Exception e) {
                log.error("Failed to trigger update of configuration of VSP cluster {}", vspComponent.getId(), e);
                failures.add(new TaskLogPayload(TaskMessageLevel.ERROR,
                        LocalizableMessageKey.VCF_LCM_TRIGGER_VSP_CLUSTER_CONFIGURATION_UPDATE.withArguments(vspComponent.getFqdn()).buildMessageDetail()));
                shouldThrow = true;
                // No remote task exists to wait on, so the wait is skipped and the next component
                // is tried.
                continue;
            }

            try {
                // Blocks until the remote task finishes, which keeps cluster updates sequential.
                sddcLcmClientService.waitForTask(sddcLcmId, task.getId());
            } catch (TaskException te) {
                log.error("Task {} in SDDC LCM {} has failed.", task.getId(), sddcLcmId);
                // A TaskException already holds the remote task's log payloads, and these are
                // forwarded unchanged.
                failures.addAll(te.getTaskLogPayloads());
                shouldThrow = true;
            } catch (Exception e) {
                log.error("Unexpected exception occurred while monitoring task {}", task.getId(), e);
                // A GenericServerException keeps its own message key and arguments. Any other
                // exception is reported as a generic internal server error naming the fleet build
                // service.
                LocalizableMessagePack failureMsg = e instanceof GenericServerException ? ((GenericServerException) e).getErrorMessageKey().withArguments(((GenericServerException) e).getMessageArguments()) : LocalizableMessageKey.VCF_LCM_500_INTERNAL_SERVER_ERROR.withArguments(GenericServerException.Service.FLEET_BUILD.getName());
                failures.add(new TaskLogPayload(TaskMessageLevel.ERROR,failureMsg.buildMessageDetail()));
                shouldThrow = true;
            }
        }

        if (shouldThrow) {
            log.error("Failed to update configuration of VSP cluster(s) of SDDC LCM {}", sddcLcmId);
            // Thrown only after all components were attempted. Clusters that were already updated
            // successfully are not reverted.
            throw new TaskException(failures);
        }
    }

    /**
     * Converts the backup spec into a VSP cluster config spec and triggers the update against the
     * component's own SDDC LCM id, returning the remote task to wait on. The spec is logged in
     * masked form, and any exception is logged and rethrown unchanged for the caller to record.
     */
    private TaskModel updateVspCluster(com.elberen.vcf.lcm.fleet.build.api.model.Component vspComponent, BackupConfigSpec backupConfigSpec, String correlationId) {
        try {
            log.info("Updating component: {} - {}, with spec {}",
                    vspComponent.getComponentType(), vspComponent.getId(), JsonUtils.toJsonMaskedString(backupConfigSpec));
            return sddcLcmClientService.updateComponentConfig(vspComponent.getSddcLcmId(), vspComponent.getId(),
                    BackupConfigEntityAssembler.toVspClusterConfigSpec(backupConfigSpec), correlationId);
        } catch (Exception e) {
            log.error("Failed to trigger configuration update for VSP cluster {}", vspComponent.getId(), e);
            throw e;
        }
    }

    /**
     * A component with no VSP cluster data is not treated as consumption, so it gets the
     * unmodified spec.
     */
    private static boolean isConsumptionVspCluster(com.elberen.vcf.lcm.fleet.build.api.model.Component component) {
        return component.getVspCluster() != null
                && component.getVspCluster().getType() == VspCluster.TypeEnum.CONSUMPTION;
    }

    /**
     * VCF Automation clusters do not support incremental backup. If the spec carries an incremental schedule, it is
     * replaced by a disabled one; the original spec is returned untouched if there is no incremental schedule to
     * override.
     */
    static BackupConfigSpec withIncrementalBackupDisabled(BackupConfigSpec original) {
        // Without an incremental schedule there is nothing to override, so the same instance is
        // returned and all clusters share it.
        if (original.getIncrementalSchedule() == null) {
            return original;
        }
        log.info("Overriding incremental backup to disabled for consumption VSP cluster "
                + "(incremental backup is not supported for VCF Automation clusters)");
        // The override goes through toBuilder, so the caller's spec, which other clusters still
        // use, keeps its incremental schedule.
        return original.toBuilder()
                .incrementalSchedule(new IncrementalBackupConfigSpec().enabled(false))
                .build();
    }

    /**
     * Returns the same name that was given to the superclass constructor.
     */
    public String name() {
        return TASK_NAME;
    }
}
