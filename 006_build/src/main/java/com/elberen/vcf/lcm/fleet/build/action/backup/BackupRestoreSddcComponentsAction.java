/*
 * Runs a task step that backs up or restores an SDDC's components by sending a request through the
 * SDDC LCM client service and waiting for the remote task it starts. Execution validates the input
 * first, then dispatches on the concrete spec type to a backup or a restore path. Each path turns
 * the fleet API spec into the SDDC client model, wraps it in a BackupRestoreSpec payload, starts
 * the remote task, records its ID as a task variable, and polls until it ends. Polling interval,
 * timeout and the minimum-version check come from Spring properties injected once at construction.
 */
package com.elberen.vcf.lcm.fleet.build.action.backup;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.build.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentsBackupSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentsRestoreSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.RestoreBackupSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.util.BackupUtil;
import com.elberen.vcf.lcm.sddc.build.api.client.model.BackupRestoreSpec;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Triggers backup/restore of SDDC components through the SDDC LCM client service.
 */
@Component
@Slf4j
public class BackupRestoreSddcComponentsAction extends AbstractSyncStep<BackupRestoreSddcComponentsAction.Input, Void> {
    public static final String TASK_NAME = "BACKUP_RESTORE_SDDC_COMPONENTS_TASK";
    /**
     * Lowest release version a component may have for backup; the backup pre-check rejects any
     * component whose release version compares below it.
     */
    private static final VMwareProductVersion PRODUCT_VERSION_9_1_0_0 = new VMwareProductVersion("9.1.0.0").toReleaseVersion();


    private final SddcLcmClientService sddcLcmClientService;
    private final SddcLcmRepoWrapper sddcLcmRepo;
    private final ComponentRepoWrapper componentsRepo;
    private final BackupUtil backupUtil;
    /**
     * Seconds between polls of a remote task, from a property that defaults to 15.
     */
    private final int taskPollingIntervalSeconds;
    /**
     * Upper bound in minutes for waiting on one remote task, from a property that defaults to 360.
     */
    private final int taskPollingTimeoutMinutes;
    /**
     * When true, the backup pre-check skips the minimum-version comparison; the property defaults
     * to false.
     */
    private final boolean skipVersionValidation;

    public BackupRestoreSddcComponentsAction(SddcLcmClientService sddcLcmClientService,
                                             SddcLcmRepoWrapper sddcLcmRepo,
                                             ComponentRepoWrapper componentsRepo,
                                             BackupUtil backupUtil,
                                             @Value("${sddc.backup.task.polling.interval.seconds:15}")
                                             int taskPollingIntervalSeconds,
                                             @Value("${sddc.backup.task.polling.timeout.minutes:360}")
                                             int taskPollingTimeoutMinutes,
                                             @Value("${sddc.backup.skip.version.validation:false}")
                                             boolean skipVersionValidation) {
        // The step is registered under TASK_NAME, the same value name() returns.
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
        this.sddcLcmRepo = sddcLcmRepo;
        this.componentsRepo = componentsRepo;
        this.backupUtil = backupUtil;
        this.taskPollingIntervalSeconds = taskPollingIntervalSeconds;
        this.taskPollingTimeoutMinutes = taskPollingTimeoutMinutes;
        this.skipVersionValidation = skipVersionValidation;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    protected Void execute(Input input) {
        log.debug("About to run {} for SDDC {}", input.getSpec().getActionType(), input.getSddcLcmId());

        // Validation runs before dispatch, so a bad spec fails before any remote task is created.
        preValidate(input);
        // Pattern matching on the spec's runtime type; a spec that is neither a backup nor a
        // restore spec passes pre-validation with only null checks and is then rejected by the
        // default branch.
        switch (input.getSpec()) {
            case ComponentsBackupSpec fleetComponentsBackupSpec ->
                triggerBackup(input, fleetComponentsBackupSpec);

            case ComponentsRestoreSpec fleetComponentsRestoreSpec ->
                triggerRestore(input, fleetComponentsRestoreSpec);
            default ->
                throw new InvalidInputException("actionType", input.getSpec().getActionType());
        }
        return null;
    }

    public String name() {
        return TASK_NAME;
    }

    /**
     * Rejects a missing SDDC ID or spec, then applies type-specific checks; at most one of the two
     * instanceof branches can match a given spec.
     */
    private void preValidate(Input input) {
        PluginUtils.checkNullParam(input.getSddcLcmId(), "SDDC ID");
        PluginUtils.checkNullParam(input.getSpec(), "Backup spec");

        if (input.getSpec() instanceof ComponentsBackupSpec spec) {
            validateComponentsBackupSpec(input.getSddcLcmId(), spec);
        }
        if (input.getSpec() instanceof ComponentsRestoreSpec restoreSpec) {
            validateComponentsRestoreSpec(input.getSddcLcmId(), restoreSpec);
        }
    }

    /**
     * Collects every backup pre-check failure into one list so that missing SFTP storage, versions
     * that are too old and unknown IDs are all reported together in a single TaskException. It
     * does not stop at the first problem.
     */
    private void validateComponentsBackupSpec(UUID sddcLcmId, ComponentsBackupSpec spec) {
        List<MessageDetail> preValidationFailures = new ArrayList<>();
        SddcLcm sddcLcm = sddcLcmRepo.get(sddcLcmId);
        if (
                sddcLcm.getBackupConfig() == null
                || sddcLcm.getBackupConfig().getStorage() == null
                || sddcLcm.getBackupConfig().getStorage().getSftp() == null
                || StringUtils.isBlank(sddcLcm.getBackupConfig().getStorage().getSftp().getHost())
        ) {
            preValidationFailures.add(LocalizableMessageKey.VCF_LCM_SFTP_STORAGE_MISSING.withArguments(sddcLcmId).buildMessageDetail());
        }

        // Requested IDs arrive as strings; UUID.fromString throws IllegalArgumentException on a
        // malformed one, and a null list is treated as empty.
        Set<UUID> componentIds = CollectionUtils.emptyIfNull(spec.getComponentIds()).stream()
                .map(UUID::fromString)
                .collect(Collectors.toSet());
        ComponentsQuery.ComponentsQueryBuilder componentsQueryBuilder = ComponentsQuery.builder()
                .sddcLcmId(sddcLcmId)
                .componentTypes(backupUtil.getBackupEnabledComponentTypes())
                // The component size is capped at 100
                .pageSize(100);
        // With no requested IDs the query is not narrowed by ID, so every backup-enabled component
        // of the SDDC (up to the page size) is version-checked.
        if (!componentIds.isEmpty()) {
            componentsQueryBuilder.componentIds(componentIds);
        }
        // Working copy of the requested IDs; each returned component is removed, so what remains
        // was not found. For example, if {A, B} is requested and only A comes back, B is reported
        // missing. When nothing is requested the set starts empty and no not-found failure is
        // possible.
        HashSet<UUID> _componentIds = new HashSet<>(componentIds);
        Components components = componentsRepo.queryComponents(componentsQueryBuilder.build(), false);
        for (com.elberen.vcf.lcm.fleet.build.api.model.Component component : components.getComponents()) {
            _componentIds.remove(component.getId());

            VMwareProductVersion componentVersion =
                    new VMwareProductVersion(component.getVersion()).toReleaseVersion();

            if (!skipVersionValidation && PRODUCT_VERSION_9_1_0_0.compareTo(componentVersion) > 0) {
                preValidationFailures.add(LocalizableMessageKey.VCF_LCM_INVALID_COMPONENT_VERSION_FOR_BACKUP
                        .withArguments(
                                component.getId(),
                                component.getComponentType(),
                                component.getVersion()
                        )
                        .buildMessageDetail());
            }
        }

        if (!_componentIds.isEmpty()) {
            preValidationFailures.add(LocalizableMessageKey.VCF_LCM_COMPONENTS_NOT_FOUND.withArguments(_componentIds).buildMessageDetail());
        }

        if (!preValidationFailures.isEmpty()) {
            log.error("Backup generation pre-checks failed: {}", preValidationFailures);
            throw new TaskException("Backup generation failed on pre-check", preValidationFailures);
        }
    }

    /**
     * Restore checks fail fast: missing SFTP storage throws immediately, before the
     * empty-components check.
     */
    private void validateComponentsRestoreSpec(UUID sddcLcmId, ComponentsRestoreSpec spec) {
        SddcLcm sddcLcm = sddcLcmRepo.get(sddcLcmId);
        if (sddcLcm.getBackupConfig() == null
                || sddcLcm.getBackupConfig().getStorage() == null
                || sddcLcm.getBackupConfig().getStorage().getSftp() == null
                || StringUtils.isBlank(sddcLcm.getBackupConfig().getStorage().getSftp().getHost())) {
            throw new GenericServerException(LocalizableMessageKey.VCF_LCM_SFTP_STORAGE_MISSING, sddcLcmId);
        }

        log.info("Validating input for restore.");
        // Treats a null component list the same as an empty one; either is rejected.
        if (CollectionUtils.isEmpty(spec.getComponents())) {
            throw new InvalidInputException("components", spec.getComponents());
        }
    }

    /**
     * Starts one remote backup task for the requested components and blocks until it finishes.
     */
    private void triggerBackup(Input input, ComponentsBackupSpec fleetComponentsBackupSpec) {
        log.info("Executing backup for SDDC LCM {} with spec {}", input.getSddcLcmId(), fleetComponentsBackupSpec);

        // Copies the spec's IDs so that added IDs do not alter the input spec; an empty selection
        // means back up every backup-enabled component of the SDDC.
        List<String> componentIds = new ArrayList<>(CollectionUtils.emptyIfNull(fleetComponentsBackupSpec.getComponentIds()));
        if (componentIds.isEmpty()) {
            componentsRepo.queryComponents(ComponentsQuery.builder()
                            .sddcLcmId(input.getSddcLcmId())
                            .componentTypes(backupUtil.getBackupEnabledComponentTypes())
                            .build(), false)
                    .getComponents()
                    .stream()
                    .map(c -> c.getId().toString())
                    .forEach(componentIds::add);
        }

        // Converts the fleet spec to the SDDC client model, carrying over only the action type and
        // the component IDs.
        com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentsBackupSpec 
                sddcComponentsBackupSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentsBackupSpec()
                        .actionType(fleetComponentsBackupSpec.getActionType());

        componentIds.forEach(sddcComponentsBackupSpec::addComponentIdsItem);
        BackupRestoreSpec payload = new BackupRestoreSpec();
        payload.setActualInstance(sddcComponentsBackupSpec);

        UUID taskId = executeBackupRestoreTask(input, payload);
        waitTask(input.getSddcLcmId(), taskId);
    }

    /**
     * Splits the requested restores into two remote tasks run one after another. All ordinary
     * components go first, and their task is awaited. Then the fleet LCM and SDDC LCM entries go
     * together in a second task. Either task is skipped when its group is empty.
     */
    private void triggerRestore(Input input, ComponentsRestoreSpec fleetComponentsRestoreSpec) {
        log.info("Executing restore for SDDC LCM {} with spec {}", input.getSddcLcmId(), fleetComponentsRestoreSpec);

        List<RestoreBackupSpec> components = new ArrayList<>();
        RestoreBackupSpec fleetComponentRestoreSpec = null;
        com.elberen.vcf.lcm.fleet.build.api.model.RestoreBackupSpec sddcComponentRestoreSpec = null;

        for (RestoreBackupSpec component : fleetComponentsRestoreSpec.getComponents()) {
            // Matching is case-insensitive because both sides are upper-cased; a null component
            // type stays null and therefore falls into the ordinary group.
            String componentType = StringUtils.upperCase(component.getComponentType());
            if (ComponentType.VCF_FLEET_LCM.toString().toUpperCase().equals(componentType)) {
                // Only the last entry of each LCM type is kept if the list holds duplicates.
                fleetComponentRestoreSpec = component;
            } else if (ComponentType.VCF_SDDC_LCM.toString().toUpperCase().equals(componentType)) {
                sddcComponentRestoreSpec = component;
            } else {
                components.add(component);
            }
        }

        if (!components.isEmpty()) {
            UUID taskId = executeBackupRestoreTask(input,
                    buildRestoreSpec(fleetComponentsRestoreSpec.toBuilder().components(components).build()));
            waitTask(input.getSddcLcmId(), taskId);
        }

        // The fleet LCM entry is added before the SDDC LCM entry, so the second request lists them
        // in that order.
        List<com.elberen.vcf.lcm.fleet.build.api.model.RestoreBackupSpec> fleetSddcList = new ArrayList<>();

        if (fleetComponentRestoreSpec != null) {
            fleetSddcList.add(fleetComponentRestoreSpec);
        }

        if (sddcComponentRestoreSpec != null) {
            fleetSddcList.add(sddcComponentRestoreSpec);
        }

        if (!fleetSddcList.isEmpty()) {
            // Reuses the original spec's action type and passphrase through toBuilder, replacing
            // only its component list.
            UUID taskId = executeBackupRestoreTask(input,
                    buildRestoreSpec(fleetComponentsRestoreSpec.toBuilder().components(fleetSddcList).build()));
            waitTask(input.getSddcLcmId(), taskId);
        }
    }

    /**
     * Maps each fleet restore entry field by field (ID, type, path, point) into the client model,
     * with the action type and encryption passphrase set once on the enclosing spec.
     */
    private BackupRestoreSpec buildRestoreSpec(ComponentsRestoreSpec fleetComponentsRestoreSpec) {
        com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentsRestoreSpec sddcComponentsRestoreSpec =
                new com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentsRestoreSpec()
                .actionType(fleetComponentsRestoreSpec.getActionType())
                .encryptionPassphrase(fleetComponentsRestoreSpec.getEncryptionPassphrase());
        fleetComponentsRestoreSpec.getComponents().stream()
                .map(c -> new com.elberen.vcf.lcm.sddc.build.api.client.model.RestoreBackupSpec()
                        .componentId(c.getComponentId())
                        .componentType(c.getComponentType())
                        .path(c.getPath())
                        .point(c.getPoint())
                ).forEach(sddcComponentsRestoreSpec::addComponentsItem);

        BackupRestoreSpec payload = new BackupRestoreSpec();
        payload.setActualInstance(sddcComponentsRestoreSpec);
        return payload;
    }

    /**
     * Passes the orchestrator task ID along with the SDDC ID and payload when creating the remote
     * task. It then stores the new remote task ID under "subTaskIds", keyed by this step's ID,
     * before returning it for polling.
     */
    private UUID executeBackupRestoreTask(Input input, BackupRestoreSpec payload) {
        TaskModel task = sddcLcmClientService.backupRestoreComponentsAction(input.getSddcLcmId(),
                payload, input.getTaskId());
        log.debug("Successfully created task {}", task);
        UUID taskId = task.getId();
        log.info("SDDC LCM backup/restore task started with ID: {}", taskId);
        setTaskVariables(input.getTaskId(), Collections.singletonMap("subTaskIds",
                Map.of(input.getStepId(), List.of(taskId))));
        return taskId;
    }

    /**
     * Delegates polling to the client service with the configured interval and timeout; the
     * success log runs only if waitForTask returns normally.
     */
    private void waitTask(UUID sddcLcmId, UUID taskId) {
        sddcLcmClientService.waitForTask(sddcLcmId, taskId, taskPollingIntervalSeconds, taskPollingTimeoutMinutes);
        log.info("SDDC LCM backup/restore task {} completed successfully", taskId);
    }


    /**
     * Step input: the target SDDC LCM ID and a polymorphic spec whose runtime type selects backup
     * or restore.
     */
    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class Input extends BaseStepInput {
        UUID sddcLcmId;
        com.elberen.vcf.lcm.fleet.build.api.model.BackupRestoreSpec spec;
    }
}
