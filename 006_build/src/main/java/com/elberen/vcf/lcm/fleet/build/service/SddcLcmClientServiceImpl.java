/*
 * Routes SDDC LCM operations through the component spec task service rather than calling the SDDC
 * LCM directly. Long-running changes (install, update, delete, actions, config, backup/restore,
 * support bundles, depot config, node deploy) each build a task request with sddcServiceTaskUtil
 * and attach task metadata. That metadata names a parent task, an operation label, a target id and
 * a target type. The task is then submitted, and the returned TaskModel can be followed with
 * getTask or waitForTask. Reads and short calls build an SddcServiceApiRequest and run it
 * synchronously with the short API polling settings, returning a typed result. Fields are set once
 * in the constructor and only read afterwards.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.fleet.build.action.ComponentActionType;
import com.elberen.vcf.lcm.fleet.build.api.model.InventoryDatastores;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.ServiceStatus;
import com.elberen.vcf.lcm.fleet.build.exception.SddcLcmClientException;
import com.elberen.vcf.lcm.fleet.build.exception.SddcLcmGetTaskException;
import com.elberen.vcf.lcm.fleet.build.model.ComponentBackupsQuery;
import com.elberen.vcf.lcm.fleet.build.model.ComponentManagementDatastoresQuery;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentSpecTaskService;
import com.elberen.vcf.lcm.fleet.build.service.util.SddcLcmClientServiceUtil;
import com.elberen.vcf.lcm.fleet.build.service.util.SddcServiceTaskUtil;
import com.elberen.vcf.lcm.sddc.build.api.client.model.BackupRestoreSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentBackups;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSecret;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccount;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccountSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpecs;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatus;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatuses;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatusesSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSupportBundleSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Components;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentsRestoreSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.FleetDepotSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Health;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Nodes;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.SupportBundle;
import com.elberen.vcf.lcm.sddc.build.client.SddcLcmClient;
import com.elberen.vcf.lcm.sddc.build.client.SddcLcmClientFactory;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceApiRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Implementation of SddcLcmClientService that uses Task Orchestrator for SDDC LCM operations.
 * All component lifecycle operations (install, update, delete, actions) are routed
 * through Task Orchestrator where the component-spec-task service handles the details.
 */
@Component
@Slf4j
public class SddcLcmClientServiceImpl implements SddcLcmClientService {

    /**
     * Together with sddcLcmRepo, used only by getClient to build a direct client from the stored
     * FQDN; the task and API paths in this class never touch it.
     */
    private final SddcLcmClientFactory sddcLcmClientFactory;
    private final SddcLcmRepoWrapper sddcLcmRepo;
    private final SddcServiceTaskUtil sddcServiceTaskUtil;
    /**
     * Every public operation ends up here, as a submitted task, a synchronous API request, a task
     * fetch or a task wait; it is injected lazily, see the constructor.
     */
    private final ComponentSpecTaskService componentSpecTaskService;
    /**
     * Default spacing between task status checks for the two-argument waitForTask; 15 seconds
     * unless sddc.task.polling.interval.seconds overrides it.
     */
    private final int defaultTaskPollingIntervalSeconds;
    /**
     * Default overall limit for the two-argument waitForTask, 60 minutes unless configured; with
     * the default 15-second spacing that is 240 intervals.
     */
    private final int defaultTaskPollingTimeoutMinutes;
    /**
     * Spacing handed to every synchronous API request in this class, 1 second by default.
     */
    private final int apiRequestPollingIntervalSeconds;
    /**
     * Limit handed with every synchronous API request, 5 minutes by default, which is 300
     * one-second intervals, so reads give up far sooner than the 60-minute task wait.
     */
    private final int apiRequestPollingTimeoutMinutes;

    public SddcLcmClientServiceImpl(
        SddcLcmClientFactory sddcLcmClientFactory,
        SddcLcmRepoWrapper sddcLcmRepo,
        SddcServiceTaskUtil sddcServiceTaskUtil,
        @Lazy ComponentSpecTaskService componentSpecTaskService,
        @Value("${sddc.task.polling.interval.seconds:15}") int defaultTaskPollingIntervalSeconds,
        @Value("${sddc.task.polling.timeout.minutes:60}") int defaultTaskPollingTimeoutMinutes,
        @Value("${sddc.api.request.polling.interval.seconds:1}") int apiRequestPollingIntervalSeconds,
        @Value("${sddc.api.request.polling.timeout.minutes:5}") int apiRequestPollingTimeoutMinutes
    ) {
        this.sddcLcmClientFactory = sddcLcmClientFactory;
        this.sddcLcmRepo = sddcLcmRepo;
        this.sddcServiceTaskUtil = sddcServiceTaskUtil;
        this.componentSpecTaskService = componentSpecTaskService;
        this.defaultTaskPollingIntervalSeconds = defaultTaskPollingIntervalSeconds;
        this.defaultTaskPollingTimeoutMinutes = defaultTaskPollingTimeoutMinutes;
        this.apiRequestPollingIntervalSeconds = apiRequestPollingIntervalSeconds;
        this.apiRequestPollingTimeoutMinutes = apiRequestPollingTimeoutMinutes;
    }

    /**
     * Submits one install task for the whole ComponentSpecs batch rather than one task per
     * component. Unlike most task methods here, correlationId may be null, in which case the task
     * gets no parent. A non-null value must parse as a UUID; otherwise UUID.fromString throws
     * IllegalArgumentException, which the generic catch below turns into a GenericServerException
     * for the fleet-build service.
     */
    @Override
    public TaskModel createComponents(UUID sddcLcmId, ComponentSpecs installSpecs, String correlationId) {
        // installSpecs and its component list must be non-null, since the count is read before the
        // try block and a NullPointerException here reaches the caller unwrapped.
        log.info("Installing {} components in SDDC LCM {} using Task Orchestrator", installSpecs.getComponentSpecs().size(), sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildComponentInstallRequest(installSpecs, correlationId);

            // Use correlationId as the parent task ID if available
            UUID parentTaskId = correlationId != null ? UUID.fromString(correlationId) : null;

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                parentTaskId,
                "INSTALL",
                sddcLcmId.toString(),
                "COMPONENT"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "component installation"
            );
        } catch (GenericServerException e) {
            // Typed server errors, whether from the request builder or the submission helper, pass
            // through unchanged so they are not wrapped a second time.
            throw e;
        } catch (Exception e) {
            log.error("Failed to create component installation task for SDDC LCM {}: {}",
                sddcLcmId, e.getMessage(), e);
            // Any other failure, including a malformed correlationId, surfaces as a generic
            // fleet-build server error with the cause attached, not as an SddcLcmClientException
            // like most other task methods.
            throw new GenericServerException(GenericServerException.Service.FLEET_BUILD, e);
        }
    }

    /**
     * Takes no correlationId, so the parent task id is a fresh random UUID on every call and two
     * deletions never share a parent. The metadata target is the component id, not the SDDC LCM
     * id.
     */
    @Override
    public TaskModel deleteComponent(UUID sddcLcmId, UUID componentId) {
        log.info("Deleting component {} from SDDC LCM {} using Task Orchestrator", componentId, sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildDeleteComponentRequest(componentId);

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                UUID.randomUUID(),
                "DELETE",
                componentId.toString(),
                "COMPONENT"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "component deletion"
            );
        } catch (GenericServerException e) {
            throw e;
        } catch (Exception e) {
            log.error("Failed to create component deletion task for SDDC LCM {}", sddcLcmId, e);
            // Reported under the delete-component message keys; the args map carries the component
            // id and the cause's message as errorDetails, where the other task methods pass the
            // service name instead.
            throw new SddcLcmClientException(
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_DELETE_COMPONENT,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_DELETE_COMPONENT_RESOLUTION,
                GenericServerException.buildArgsMap("id", componentId, "errorDetails", e.getMessage()), e
            );
        }
    }

    /**
     * correlationId is mandatory here: it is parsed as the parent task id. A null or non-UUID
     * value makes UUID.fromString throw inside the try, which becomes the SddcLcmClientException
     * below. The same correlationId is also handed to the request builder, which runs first.
     */
    @Override
    public TaskModel updateComponent(UUID sddcLcmId, UUID componentId, ComponentUpdateSpec updateSpec, String correlationId) {
        log.info("Updating component {} in SDDC LCM {} using Task Orchestrator", componentId, sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildComponentUpdateRequest(componentId, updateSpec, correlationId);

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                UUID.fromString(correlationId),
                "UPDATE",
                componentId.toString(),
                "COMPONENT"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "component update"
            );
        } catch (GenericServerException e) {
            throw e;
        } catch (Exception e) {
            log.error("Failed to create component update task for SDDC LCM {}", sddcLcmId, e);
            // Failures are reported under the scale-out message keys with the component id and the
            // fleet-build service name.
            throw new SddcLcmClientException(
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_SCALEOUT_COMPONENT,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_SCALEOUT_COMPONENT_RESOLUTION,
                GenericServerException.buildArgsMap("id", componentId, "serviceName", GenericServerException.Service.FLEET_BUILD.getName()), e
            );
        }
    }

    /**
     * The action type becomes the metadata operation through toString() while the submission
     * description uses name(); the two agree unless the enum overrides toString. As in
     * updateComponent, correlationId must parse as a UUID or the call fails with the exception
     * below.
     */
    @Override
    public TaskModel performActionOnComponent(UUID sddcLcmId, UUID componentId, ComponentActionType actionType, String correlationId) {
        log.info("Performing action {} on component {} in SDDC LCM {} using Task Orchestrator", actionType, componentId, sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildComponentActionRequest(componentId, actionType, correlationId);

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                UUID.fromString(correlationId),
                actionType.toString(),
                componentId.toString(),
                "COMPONENT"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "component action " + actionType.name()
            );
        } catch (GenericServerException e) {
            throw e;
        } catch (Exception e) {
            log.error("Exception occurred while executing component action {} for component with ID {}", actionType, componentId, e);
            // The args map carries the action, the component id and the service name so the
            // localized message can say which action failed on which component.
            throw new SddcLcmClientException(
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_COMPONENT_ACTION,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_COMPONENT_ACTION_RESOLUTION,
                GenericServerException.buildArgsMap("action", actionType, "id", componentId, "serviceName", GenericServerException.Service.FLEET_BUILD.getName()),
                e
            );
        }
    }

    /**
     * Synchronous list of the SDDC LCM's components; the request target is the SDDC LCM itself
     * with type SDDC_LCM. There is no try block, so whatever the helper throws on failure or
     * timeout reaches the caller as is.
     */
    @Override
    public Components getComponents(UUID sddcLcmId) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildGetComponentsApiRequest();
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            Components.class,
            "get components",
            sddcLcmId.toString(),
            "SDDC_LCM",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    @Override
    public com.elberen.vcf.lcm.sddc.build.api.client.model.Component getComponent(UUID sddcLcmId, UUID componentId) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildGetComponentApiRequest(componentId);
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            com.elberen.vcf.lcm.sddc.build.api.client.model.Component.class,
            "get component",
            componentId.toString(),
            "COMPONENT",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * Same shape as updateComponent but with operation label UPDATE_CONFIG and the config-update
     * message keys; correlationId must again parse as a UUID, and it is also passed to the request
     * builder.
     */
    @Override
    public TaskModel updateComponentConfig(UUID sddcLcmId, UUID componentId, ComponentConfigUpdateSpec componentConfigUpdateSpec, String correlationId) {
        log.info("Updating component {} config in SDDC LCM {} using Task Orchestrator", componentId, sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildComponentConfigUpdateRequest(componentId, componentConfigUpdateSpec, correlationId);

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                UUID.fromString(correlationId),
                "UPDATE_CONFIG",
                componentId.toString(),
                "COMPONENT"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "component config update"
            );
        } catch (GenericServerException e) {
            throw e;
        } catch (Exception e) {
            log.error("Failed to create component config update task for SDDC LCM {} and component with ID {}", sddcLcmId, componentId, e);
            throw new SddcLcmClientException(
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_UPDATE_COMPONENT_CONFIG,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_UPDATE_COMPONENT_CONFIG_RESOLUTION,
                GenericServerException.buildArgsMap("id", componentId, "serviceName", GenericServerException.Service.FLEET_BUILD.getName()), e
            );
        }
    }

    /**
     * Makes one synchronous config request per listed component, one after another on a sequential
     * stream. For example, three components mean three requests, and if each ran to the 5-minute
     * default limit the map could take up to 15 minutes. A null Components or null list yields an
     * empty map. Duplicate component ids make Collectors.toMap throw IllegalStateException, and a
     * null config makes it throw NullPointerException. One failed request aborts the whole map.
     */
    @Override
    public Map<UUID, ComponentConfig> getComponentsConfigs(UUID sddcLcmId, Components components) {
        return Optional.ofNullable(components)
            .map(Components::getComponents)
            .stream()
            .flatMap(Collection::stream)
            .collect(Collectors.toMap(
                com.elberen.vcf.lcm.sddc.build.api.client.model.Component::getId,
                x -> getComponentConfig(sddcLcmId, x.getId())
            ));
    }

    /**
     * Also called by getComponentsConfigs once per component, so any change to its cost or error
     * behaviour applies to every entry of that map.
     */
    @Override
    public ComponentConfig getComponentConfig(UUID sddcLcmId, UUID componentId) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildGetComponentConfigApiRequest(componentId);
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            ComponentConfig.class,
            "get component config",
            componentId.toString(),
            "COMPONENT",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * Paging values and node-type filters are forwarded unchanged to the request builder; this
     * method applies no defaults to null page values or an empty type list.
     */
    @Override
    public Nodes getComponentNodes(UUID sddcLcmId, UUID componentId, Integer pageNumber, Integer pageSize, List<String> nodeTypes) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildGetComponentNodesApiRequest(componentId, pageNumber, pageSize, nodeTypes);
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            Nodes.class,
            "get component nodes",
            componentId.toString(),
            "COMPONENT",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * Runs synchronously and returns the created account as deserialized from the response; unlike
     * deleteServiceAccount it does no local argument checks.
     */
    @Override
    public ComponentServiceAccount createServiceAccount(UUID sddcLcmId, UUID componentId, ComponentServiceAccountSpec svcAccountSpec) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildCreateServiceAccountApiRequest(componentId, svcAccountSpec);
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            ComponentServiceAccount.class,
            "create service account",
            componentId.toString(),
            "COMPONENT",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * Checks its arguments up front so a bad call fails with IllegalArgumentException before any
     * request is built; StringUtils.isBlank also rejects an empty or whitespace-only username. The
     * response body is requested as Void and discarded.
     */
    @Override
    public void deleteServiceAccount(UUID sddcLcmId, UUID componentId, String serviceAccountUsername) {
        if (sddcLcmId == null) {
            throw new IllegalArgumentException("sddcLcmId cannot be null");
        }
        if (componentId == null) {
            throw new IllegalArgumentException("componentId cannot be null");
        }
        if (StringUtils.isBlank(serviceAccountUsername)) {
            throw new IllegalArgumentException("serviceAccountUsername cannot be null or blank");
        }

        log.info("Deleting service account '{}' for component {} in SDDC LCM {}", serviceAccountUsername, componentId, sddcLcmId);

        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildDeleteServiceAccountApiRequest(componentId, serviceAccountUsername);
        SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            Void.class,
            "delete service account",
            componentId.toString(),
            "COMPONENT",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );

        // Reached only when the synchronous request returned without throwing, so this line
        // records that the helper completed the deletion request.
        log.info("Successfully deleted service account '{}' for component {} in SDDC LCM {}", serviceAccountUsername, componentId, sddcLcmId);
    }

    /**
     * Synchronous; the secret comes back in the returned object and is not logged in this method.
     */
    @Override
    public ComponentSecret createComponentSecret(UUID sddcLcmId, UUID componentId) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildComponentCreateSecretApiRequest(componentId);
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            ComponentSecret.class,
            "create secret",
            componentId.toString(),
            "COMPONENT",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * Mirrors createComponents: a nullable correlationId becomes an optional parent task, and the
     * target is the SDDC LCM id, but with type NODE. Non-typed failures, including a malformed
     * correlationId, become a generic fleet-build server error rather than an
     * SddcLcmClientException.
     */
    @Override
    public TaskModel deployStandaloneNode(UUID sddcLcmId, OvaNodeSpec ovaNodeSpec, String correlationId) {
        log.info("Deploying standalone node in SDDC LCM {} using Task Orchestrator", sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildStandaloneNodeDeployRequest(ovaNodeSpec, correlationId);

            // Use correlationId as the parent task ID if available
            UUID parentTaskId = correlationId != null ? UUID.fromString(correlationId) : null;

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                parentTaskId,
                "DEPLOY",
                sddcLcmId.toString(),
                "NODE"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "node deployment"
            );
        } catch (GenericServerException e) {
            throw e;
        } catch (Exception e) {
            log.error("Failed to create node deployment task for SDDC LCM {}: {}",
                sddcLcmId, e.getMessage(), e);
            throw new GenericServerException(GenericServerException.Service.FLEET_BUILD, e);
        }
    }

    /**
     * One entry point for both backup and restore; the request builder gets the whole spec, and
     * only the error path below inspects which kind it holds. correlationId must parse as a UUID.
     */
    @Override
    public TaskModel backupRestoreComponentsAction(UUID sddcLcmId, BackupRestoreSpec spec, String correlationId) {
        log.info("Performing backup/restore action in SDDC LCM {} using Task Orchestrator", sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildBackupRestoreRequest(spec, correlationId);

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                UUID.fromString(correlationId),
                "BACKUP_RESTORE",
                sddcLcmId.toString(),
                "COMPONENT"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "backup/restore"
            );
        } catch (GenericServerException e) {
            throw e;
        } catch (Exception e) {
            // Chooses by the concrete spec inside the wrapper: a ComponentsRestoreSpec picks the
            // restore log text and message keys, any other instance, including null, picks the
            // on-demand backup ones.
            var isRestore = spec.getActualInstance() instanceof ComponentsRestoreSpec;
            log.error("Exception occurred while requesting {} for components", isRestore ? "restore" : "on-demand backup", e);
            throw new SddcLcmClientException(
                isRestore ? LocalizableMessageKey.VCF_LCM_SBS_CLIENT_RESTORE_COMPONENTS : LocalizableMessageKey.VCF_LCM_SBS_CLIENT_BACKUP_COMPONENTS,
                isRestore ? LocalizableMessageKey.VCF_LCM_SBS_CLIENT_RESTORE_COMPONENTS_RESOLUTION : LocalizableMessageKey.VCF_LCM_SBS_CLIENT_BACKUP_COMPONENTS_RESOLUTION,
                e
            );
        }
    }

    /**
     * The query's component id is optional. Without it the recorded target id is null while the
     * target type stays COMPONENT.
     */
    @Override
    public ComponentBackups getComponentBackups(UUID sddcLcmId, ComponentBackupsQuery query) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildGetComponentBackupsApiRequest(query);
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            ComponentBackups.class,
            "get component backups",
            query.componentId() != null ? query.componentId().toString() : null,
            "COMPONENT",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * Passes null for both the target id and the target type; it is the only read in this class
     * that records neither.
     */
    @Override
    public InventoryDatastores getManagementClusterDatastores(UUID sddcLcmId, ComponentManagementDatastoresQuery query) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildGetManagementDatastoresApiRequest(query);
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            InventoryDatastores.class,
            "get management cluster datastores",
            null,
            null,
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * Returns the task for bundle generation rather than the bundle; existing bundles can be
     * listed with getComponentSupportBundles. correlationId must parse as a UUID.
     */
    @Override
    public TaskModel generateComponentSupportBundle(UUID sddcLcmId, UUID componentId, ComponentSupportBundleSpec componentSupportBundleSpec, String correlationId) {
        log.info("Generating support bundle for component {} in SDDC LCM {} using Task Orchestrator", componentId, sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildSupportBundleGenerateRequest(componentId, componentSupportBundleSpec, correlationId);

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                UUID.fromString(correlationId),
                "GENERATE_SUPPORT_BUNDLE",
                componentId.toString(),
                "COMPONENT"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "support bundle generation"
            );
        } catch (GenericServerException e) {
            throw e;
        } catch (Exception e) {
            log.error("Failed to create support bundle generation task for SDDC LCM {} and component ID {}", sddcLcmId, componentId, e);
            throw new SddcLcmClientException(
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_TRIGGER_SUPPORT_BUNDLE,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_TRIGGER_SUPPORT_BUNDLE_RESOLUTION,
                GenericServerException.buildArgsMap("id", componentId, "serviceName", GenericServerException.Service.FLEET_BUILD.getName()), e
            );
        }
    }

    /**
     * Uses the list variant of the helper because the result is a List, so SupportBundle.class
     * names the element type rather than the whole result.
     */
    @Override
    public List<SupportBundle> getComponentSupportBundles(UUID sddcLcmId, UUID componentId) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildGetComponentSupportBundlesApiRequest(componentId);
        return SddcLcmClientServiceUtil.executeSyncApiRequestForList(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            SupportBundle.class,
            "get component support bundles",
            componentId.toString(),
            "COMPONENT",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * bundleId goes only into the request; the metadata target and the error args name the
     * component, not the bundle. correlationId must parse as a UUID.
     */
    @Override
    public TaskModel deleteComponentSupportBundle(UUID sddcLcmId, UUID componentId, String bundleId, String correlationId) {
        log.info("Deleting support bundle {} for component {} in SDDC LCM {} using Task Orchestrator", bundleId, componentId, sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildSupportBundleDeleteRequest(componentId, bundleId, correlationId);

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                UUID.fromString(correlationId),
                "DELETE_SUPPORT_BUNDLE",
                componentId.toString(),
                "COMPONENT"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "support bundle deletion"
            );
        } catch (GenericServerException e) {
            throw e;
        } catch (Exception e) {
            log.error("Exception occurred while deleting support bundle for component with ID {}", componentId, e);
            throw new SddcLcmClientException(
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_DELETE_SUPPORT_BUNDLE,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_DELETE_SUPPORT_BUNDLE_RESOLUTION,
                GenericServerException.buildArgsMap("id", componentId, "serviceName", GenericServerException.Service.FLEET_BUILD.getName()), e
            );
        }
    }

    /**
     * Maps the health response to one of two states. HEALTHY needs a response whose up flag is
     * exactly TRUE; a null response, a null flag or FALSE all give OFFLINE. Exceptions from the
     * request are not caught here, so a failed health request raises rather than returning
     * OFFLINE.
     */
    @Override
    public ServiceStatus getServiceStatus(UUID sddcLcmId) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildGetHealthApiRequest();
        Health health = SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            Health.class,
            "get service status",
            sddcLcmId.toString(),
            "SDDC_LCM",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
        // Boolean.TRUE.equals treats a null up flag as not healthy instead of unboxing it, which
        // would throw NullPointerException.
        return (health != null && Boolean.TRUE.equals(health.getUp()))
            ? ServiceStatus.HEALTHY
            : ServiceStatus.OFFLINE;
    }

    /**
     * Targets the SDDC LCM record itself with type SDDC_LCM, and the failure args carry the SDDC
     * LCM id rather than a component id. correlationId must parse as a UUID.
     */
    @Override
    public TaskModel updateFleetDepotConfig(UUID sddcLcmId, FleetDepotSpec fleetDepotSpec, String correlationId) {
        log.info("Updating Fleet Depot config for SDDC LCM {} using Task Orchestrator", sddcLcmId);
        try {
            // Build SddcServiceTaskRequest using utility
            var sddcServiceTaskRequest = sddcServiceTaskUtil.buildFleetDepotConfigRequest(fleetDepotSpec, correlationId);

            // Create task metadata using utility
            var taskMetadataModel = SddcLcmClientServiceUtil.createTaskMetadata(
                UUID.fromString(correlationId),
                "UPDATE_FLEET_DEPOT_CONFIG",
                sddcLcmId.toString(),
                "SDDC_LCM"
            );

            // Create task via Task Orchestrator using utility
            return SddcLcmClientServiceUtil.createTaskViaOrchestrator(
                componentSpecTaskService,
                sddcLcmId,
                sddcServiceTaskRequest,
                taskMetadataModel,
                "fleet depot config update"
            );
        } catch (GenericServerException e) {
            throw e;
        } catch (Exception e) {
            log.error("Failed to create fleet depot config update task for SDDC LCM {}: {}",
                sddcLcmId, e.getMessage(), e);
            throw new SddcLcmClientException(
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_UPDATE_FLEET_DEPOT_CONFIG,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_UPDATE_FLEET_DEPOT_CONFIG_RESOLUTION,
                GenericServerException.buildArgsMap("id", sddcLcmId, "serviceName", GenericServerException.Service.FLEET_BUILD.getName()), e
            );
        }
    }

    /**
     * Reads the status of a single component; fetchComponentStatuses covers several components in
     * one request instead of one request each.
     */
    @Override
    public ComponentStatus getComponentStatus(UUID sddcLcmId, UUID componentId) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildGetComponentStatusApiRequest(componentId);
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            ComponentStatus.class,
            "get component status",
            componentId.toString(),
            "COMPONENT",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * Batch status read driven by the spec; the recorded target is the SDDC LCM id, not any
     * component id.
     */
    @Override
    public ComponentStatuses fetchComponentStatuses(UUID sddcLcmId, ComponentStatusesSpec componentStatusSpec) {
        SddcServiceApiRequest apiRequest = sddcServiceTaskUtil.buildFetchComponentStatusesApiRequest(componentStatusSpec);
        return SddcLcmClientServiceUtil.executeSyncApiRequest(
            componentSpecTaskService,
            sddcLcmId,
            apiRequest,
            ComponentStatuses.class,
            "fetch component statuses",
            sddcLcmId.toString(),
            "SDDC_LCM",
            apiRequestPollingIntervalSeconds,
            apiRequestPollingTimeoutMinutes
        );
    }

    /**
     * Fetches by task id alone; sddcLcmId is used only to build the exception. Unlike the
     * task-creating methods, every failure here, GenericServerException included, is wrapped into
     * SddcLcmGetTaskException.
     */
    @Override
    public TaskModel getTask(UUID sddcLcmId, UUID taskId) {
        try {
            // Use componentSpecTaskService to fetch the task
            return componentSpecTaskService.getTask(taskId, true);
        } catch (Exception e) {
            log.error("Exception occurred while fetching task {} from Task Orchestrator", taskId, e);
            throw new SddcLcmGetTaskException(sddcLcmId, taskId, e);
        }
    }

    /**
     * Uses the configured defaults, 15 seconds between checks and 60 minutes overall unless
     * overridden.
     */
    @Override
    public TaskModel waitForTask(UUID sddcLcmId, UUID taskId) {
        return waitForTask(sddcLcmId, taskId, defaultTaskPollingIntervalSeconds, defaultTaskPollingTimeoutMinutes);
    }

    /**
     * Hands the polling loop to the shared helper with the caller's spacing and limit; for
     * example, a 10-second interval over 30 minutes spans 180 intervals.
     */
    @Override
    public TaskModel waitForTask(UUID sddcLcmId, UUID taskId, int pollingIntervalSeconds, int pollingTimeoutMinutes) {
        return SddcLcmClientServiceUtil.waitForTask(componentSpecTaskService, sddcLcmId, taskId, pollingIntervalSeconds, pollingTimeoutMinutes);
    }

    /**
     * Looks up the SDDC LCM record for its FQDN, builds a direct client for it and probes the
     * health endpoint before handing the client out. It returns a client only when the health call
     * answered with up set to TRUE; any failure during the probe raises an SddcLcmClientException
     * with the SDDC LCM id and the fleet-build service name.
     */
    private SddcLcmClient getClient(UUID sddcLcmId) {
        SddcLcm sddcLcm = sddcLcmRepo.get(sddcLcmId);
        String sddcLcmFqdn = sddcLcm.getFqdn();

        log.info("Creating SDDC LCM client for: {}", sddcLcmFqdn);
        SddcLcmClient sddcLcmClient = sddcLcmClientFactory.createSddcLcmClient(sddcLcmFqdn, "", "");

        // Validate SDDC LCM service
        try {
            Health health = sddcLcmClient.healthApi().getHealth();
            if (!Boolean.TRUE.equals(health.getUp())) {
                log.error("SDDC LCM service {} is not healthy", sddcLcmFqdn);
                throw new SddcLcmClientException(
                    LocalizableMessageKey.VCF_LCM_SBS_CLIENT_SDDC_LCM_UNHEALTHY,
                    LocalizableMessageKey.VCF_LCM_SBS_CLIENT_SDDC_LCM_UNHEALTHY_RESOLUTION,
                    GenericServerException.buildArgsMap("id", sddcLcmId, "serviceName", GenericServerException.Service.FLEET_BUILD.getName()), null
                );
            }
        } catch (Exception e) {
            log.error("Could not retrieve SDDC LCM health");
            throw new SddcLcmClientException(
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_GET_SDDC_LCM_HEALTH,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_GET_SDDC_LCM_HEALTH_RESOLUTION,
                GenericServerException.buildArgsMap("id", sddcLcmId, "serviceName", GenericServerException.Service.FLEET_BUILD.getName()), e
            );
        }

        return sddcLcmClient;
    }
}
