package com.elberen.vcf.lcm.fleet.build.action.backup;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpecs;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.google.common.annotations.VisibleForTesting;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Action to prepare fork task definitions for parallel execution of SDDC LCM backup config updates.
 * <p>
 * Each fork task will reference either UPDATE_BACKUP_SPEC_WORKFLOW or UPDATE_FLEET_DEPOT_SPEC_WORKFLOW
 * depending on the type of update spec (backupConfigSpec vs fleetDepot).
 */
@Slf4j
@Component
public class PrepareSddcLcmUpdateForksAction extends AbstractSyncStep<PrepareSddcLcmUpdateForksAction.Input, PrepareSddcLcmUpdateForksAction.Output> {

    public static final String TASK_NAME = "PREPARE_SDDC_LCM_UPDATE_FORKS_TASK";

    private final SddcLcmRepoWrapper sddcLcmRepoWrapper;

    public PrepareSddcLcmUpdateForksAction(SddcLcmRepoWrapper sddcLcmRepoWrapper) {
        super(TASK_NAME);
        this.sddcLcmRepoWrapper = sddcLcmRepoWrapper;
    }

    @Getter
    @Setter
    @Builder
    @ToString
    @EqualsAndHashCode(callSuper = true)
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor_ = @ConstructorProperties({"sddcLcmUpdateSpecs"}))
    public static class Input extends BaseStepInput {
        /**
         * List of SDDC LCM update specs to be processed in parallel
         */
        SddcLcmUpdateSpecs sddcLcmUpdateSpecs;
    }

    @Builder
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor_ = @ConstructorProperties({"dynamicTasks", "dynamicTasksInput"}))
    public static class Output {
        /**
         * List of fork task definitions for parallel execution
         */
        List<Map<String, Object>> dynamicTasks;

        /**
         * Input data for each fork task
         */
        Map<String, Map<String, Object>> dynamicTasksInput;
    }

    /**
     * Tells the base step which class to bind incoming step input to.
     */
    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    protected Output execute(Input input) {
        // Throws NullPointerException if the input or its spec list is null; an empty list yields
        // empty task and input collections.
        log.info("Preparing fork tasks for {} SDDC LCM updates", input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs().size());
        
        List<Map<String, Object>> dynamicTasks = new ArrayList<>();
        Map<String, Map<String, Object>> dynamicTasksInput = new HashMap<>();

        // Counts position in the input list, so reference names end in 0, 1, 2 and so on in list
        // order, for example update_backup_spec_1a2b3c4d_0.
        int index = 0;
        for (SddcLcmUpdateSpec spec : input.getSddcLcmUpdateSpecs().getSddcLcmUpdateSpecs()) {
            // Determine workflow name based on update type
            String workflowName = determineWorkflowName(spec);
            
            // Generate unique task reference name
            String taskReferenceName = generateTaskReferenceName(spec, workflowName, index);
            
            // Create task definition
            Map<String, Object> taskDef = createTaskDefinition(taskReferenceName, workflowName, spec);
            dynamicTasks.add(taskDef);
            
            // Create task input
            Map<String, Object> taskInput = createTaskInput(spec);
            // Keyed by the same reference name as the task definition, so each fork finds its own
            // input; a duplicate name would overwrite the earlier entry here while both
            // definitions stayed in the list.
            dynamicTasksInput.put(taskReferenceName, taskInput);
            
            log.debug("Prepared fork task [{}] for SDDC {} using workflow {}", 
                taskReferenceName, spec.getSddcLcmId(), workflowName);
            
            index++;
        }

        log.info("Prepared {} fork tasks for parallel execution", dynamicTasks.size());
        
        return Output.builder()
            .dynamicTasks(dynamicTasks)
            .dynamicTasksInput(dynamicTasksInput)
            .build();
    }

    /**
     * Determines the appropriate workflow name based on the type of update spec.
     *
     * @param spec the SDDC LCM update specification
     * @return the workflow name to use
     * @throws IllegalArgumentException if neither backupConfigSpec nor fleetDepot is present
     */
    private String determineWorkflowName(SddcLcmUpdateSpec spec) {
        // A spec carrying both backupConfigSpec and fleetDepot is routed to the backup workflow
        // only; the fleet depot part is not forked.
        if (spec.getBackupConfigSpec() != null) {
            return "UPDATE_BACKUP_SPEC_WORKFLOW";
        } else if (spec.getFleetDepot() != null) {
            return "UPDATE_FLEET_DEPOT_SPEC_WORKFLOW";
        } else {
            // One invalid spec aborts the whole preparation, so no forks are produced for any SDDC
            // in this batch.
            throw new IllegalArgumentException(
                String.format("Invalid SddcLcmUpdateSpec for SDDC %s: must have either backupConfigSpec or fleetDepot", 
                    spec.getSddcLcmId()));
        }
    }

    /**
     * Generates a unique task reference name.
     *
     * @param spec the SDDC LCM update specification
     * @param workflowName the workflow name
     * @param index the task index
     * @return a unique task reference name
     */
    private String generateTaskReferenceName(SddcLcmUpdateSpec spec, String workflowName, int index) {
        String workflowShortName;
        if (workflowName.equals("UPDATE_BACKUP_SPEC_WORKFLOW")) {
            workflowShortName = "backup_spec";
        } else if (workflowName.equals("UPDATE_FLEET_DEPOT_SPEC_WORKFLOW")) {
            workflowShortName = "fleet_depot";
        } else {
            // Not reached from execute, since determineWorkflowName returns only the two names
            // above.
            workflowShortName = "unknown";
        }
        
        // The middle part is the first 8 characters of the SDDC LCM id's string form, so ids
        // shorter than 8 characters throw StringIndexOutOfBoundsException. Two specs whose ids
        // share those 8 characters would collide without the trailing index, which keeps names
        // distinct within one call.
        return String.format("update_%s_%s_%d", 
            workflowShortName,
            spec.getSddcLcmId().toString().substring(0, 8),
            index);
    }

    /**
     * Creates a task definition for the fork task.
     *
     * @param taskReferenceName the task reference name
     * @param workflowName the workflow name
     * @param spec the SDDC LCM update specification
     * @return a map representing the task definition
     */
    private Map<String, Object> createTaskDefinition(String taskReferenceName, String workflowName, SddcLcmUpdateSpec spec) {
        Map<String, Object> taskDef = new HashMap<>();
        taskDef.put("name", workflowName);
        taskDef.put("taskReferenceName", taskReferenceName);
        taskDef.put("type", "SUB_WORKFLOW");
        
        // Add description using localizable message key
        String description = getLocalizedDescription(workflowName, spec);
        taskDef.put("description", description);
        
        Map<String, Object> subWorkflowParam = new HashMap<>();
        subWorkflowParam.put("name", workflowName);
        // Sub-workflow version is fixed at 1 for both workflows.
        subWorkflowParam.put("version", 1);
        taskDef.put("subWorkflowParam", subWorkflowParam);
        
        return taskDef;
    }

    /**
     * Gets the localized description for an update task using the appropriate message key.
     *
     * @param workflowName the workflow name
     * @param spec the SDDC LCM update specification
     * @return the localized description, or an empty string for an unknown workflow
     */
    private String getLocalizedDescription(String workflowName, SddcLcmUpdateSpec spec) {
        LocalizableMessageKey localizableMessageKey;
        
        if ("UPDATE_BACKUP_SPEC_WORKFLOW".equals(workflowName)) {
            localizableMessageKey = getLocalizedMessageKeyForBackup(spec);
        } else if ("UPDATE_FLEET_DEPOT_SPEC_WORKFLOW".equals(workflowName)) {
            localizableMessageKey = LocalizableMessageKey.VCF_LCM_UPDATE_FLEET_DEPOT_SPEC_WORKFLOW;
        } else {
            log.warn("Unknown workflow name: {}", workflowName);
            // Unknown workflows skip the repository lookup and get an empty description rather
            // than failing.
            return "";
        }
        
        // Resolves the group name through the repository for every spec, so each fork costs one
        // lookup; the name is the sole argument to the message.
        final String vcfInstanceName = sddcLcmRepoWrapper.getSddcGroupName(spec.getSddcLcmId());
        
        return localizableMessageKey.withArguments(vcfInstanceName)
            .buildMessageDetail()
            .getLocalizedMessage();
    }

    /**
     * Determines the appropriate localized message key for a backup specification based on its configuration.
     *
     * @param spec the SDDC LCM update specification
     * @return the appropriate LocalizableMessageKey for the backup operation type
     */
    @VisibleForTesting
    LocalizableMessageKey getLocalizedMessageKeyForBackup(SddcLcmUpdateSpec spec) {
        // Called only when backupConfigSpec is non-null, because the backup workflow is chosen
        // only in that case.
        BackupConfigSpec backupConfigSpec = spec.getBackupConfigSpec();
        
        // Check for full schedule
        if (backupConfigSpec.getFullSchedule() != null) {
            Boolean isScheduleEnabled = backupConfigSpec.getFullSchedule().getEnabled();
            
            // Schedule decisions take precedence over storage: a spec with an enabled schedule and
            // new storage is described as a schedule change.
            if (Boolean.TRUE.equals(isScheduleEnabled)) {
                return LocalizableMessageKey.VCF_LCM_CONFIGURE_BACKUP_SCHEDULE_WORKFLOW;
            }
            
            // A full schedule whose enabled flag is null falls through to the storage check
            // instead of returning here.
            if (Boolean.FALSE.equals(isScheduleEnabled)) {
                return LocalizableMessageKey.VCF_LCM_DELETE_BACKUP_SCHEDULE_WORKFLOW;
            }
        }
        
        // Check for storage configuration
        if (backupConfigSpec.getStorage() != null) {
            // Storage present without SFTP details is read as removing the backup location; with
            // SFTP details it is configuring one.
            if (backupConfigSpec.getStorage().getSftp() == null) {
                return LocalizableMessageKey.VCF_LCM_DELETE_BACKUP_LOCATION_WORKFLOW;
            }
            return LocalizableMessageKey.VCF_LCM_CONFIGURE_BACKUP_LOCATION_WORKFLOW;
        }
        
        // Fallback to generic backup spec workflow
        log.warn("Unable to determine specific backup operation type for SDDC LCM {}, using generic message", 
            spec.getSddcLcmId());
        // Reached when there is no full schedule, or its enabled flag is null, and there is also
        // no storage section.
        return LocalizableMessageKey.VCF_LCM_UPDATE_BACKUP_SPEC_WORKFLOW;
    }

    /**
     * Creates the input data for a fork task.
     *
     * @param spec the SDDC LCM update specification
     * @return a map representing the task input
     */
    private Map<String, Object> createTaskInput(SddcLcmUpdateSpec spec) {
        Map<String, Object> workflowInput = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("sddcLcmId", spec.getSddcLcmId());
        // The whole spec is passed along with its id, so the sub-workflow receives both the
        // selector field and any others on the spec.
        data.put("sddcLcmUpdateSpec", spec);
        workflowInput.put("data", data);
        return workflowInput;
    }

    public String name() {
        return TASK_NAME;
    }
}
