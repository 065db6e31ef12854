/*
 * Declares the operations offered against SDDC component lifecycle management, each scoped by an
 * SDDC ID. They create, update, delete and act on components, manage their configuration, secrets,
 * service accounts, support bundles, backups and depot settings, and read components, nodes,
 * statuses and datastores. Most changes return a TaskModel, while getTask and the waitForTask
 * overloads let callers read or wait on a task by its ID.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.action.ComponentActionType;
import com.elberen.vcf.lcm.fleet.build.api.model.InventoryDatastores;
import com.elberen.vcf.lcm.fleet.build.api.model.ServiceStatus;
import com.elberen.vcf.lcm.fleet.build.model.ComponentBackupsQuery;
import com.elberen.vcf.lcm.fleet.build.model.ComponentManagementDatastoresQuery;
import com.elberen.vcf.lcm.sddc.build.api.client.model.BackupRestoreSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Component;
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
import com.elberen.vcf.lcm.sddc.build.api.client.model.FleetDepotSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Nodes;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.SupportBundle;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface SddcLcmClientService {

    /**
     * customProperties is a single string passed alongside the spec here and on the other
     * task-returning calls that take it; deleteComponent has no such parameter.
     */
    TaskModel createComponents(UUID sddcId, ComponentSpecs componentSpecs, String customProperties);

    TaskModel updateComponent(UUID sddcId, UUID componentId, ComponentUpdateSpec componentSpecs, String customProperties);

    TaskModel deleteComponent(UUID sddcId, UUID componentId);

    /**
     * The action to run is chosen by ComponentActionType rather than by a separate method for each
     * action.
     */
    TaskModel performActionOnComponent(UUID sddcId, UUID componentId, ComponentActionType actionType, String customProperties);

    TaskModel updateComponentConfig(UUID sddcId, UUID componentId, ComponentConfigUpdateSpec componentConfigSpecs, String customProperties);

    /**
     * Returns the secret itself rather than a TaskModel, as createServiceAccount and
     * deleteServiceAccount do too, so callers get no task to wait on for these.
     */
    ComponentSecret createComponentSecret(UUID sddcId, UUID componentId);

    TaskModel deployStandaloneNode(UUID sddcId, OvaNodeSpec componentSpecs, String customProperties);

    TaskModel backupRestoreComponentsAction(UUID sddcId, BackupRestoreSpec componentSpecs, String customProperties);
    TaskModel generateComponentSupportBundle(UUID sddcId, UUID componentId, ComponentSupportBundleSpec spec, String customProperties);
    /**
     * Listing bundles returns them directly, while generating and deleting a bundle return a
     * TaskModel.
     */
    List<SupportBundle> getComponentSupportBundles(UUID sddcId, UUID componentId);
    /**
     * The bundle is named by a string resourceId rather than a UUID.
     */
    TaskModel deleteComponentSupportBundle(UUID sddcId, UUID componentId, String resourceId, String customProperties);
    TaskModel updateFleetDepotConfig(UUID sddcId, FleetDepotSpec fleetDepotSpec, String customProperties);
    ComponentServiceAccount createServiceAccount(UUID sddcId, UUID id, ComponentServiceAccountSpec componentServiceAccountSpec);

    /**
     * The account to delete is named by email, not by the spec used to create it.
     */
    void deleteServiceAccount(UUID sddcId, UUID id, String email);

    ServiceStatus getServiceStatus(UUID sddcId);

    Components getComponents(UUID sddcId);

    Component getComponent(UUID sddcId, UUID componentId);

    /**
     * Takes a Components value, such as one from getComponents, and returns the configurations
     * keyed by component UUID.
     */
    Map<UUID, ComponentConfig> getComponentsConfigs(UUID sddcId, Components components);

    ComponentConfig getComponentConfig(UUID sddcId, UUID componentId);

    /**
     * Paging arguments are boxed Integers, so callers can pass null; sort is a list of sort keys.
     */
    Nodes getComponentNodes(UUID sddcId, UUID componentId, Integer pageSize, Integer pageNumber, List<String> sort);

    ComponentStatus getComponentStatus(UUID sddcId, UUID componentId);

    ComponentStatuses fetchComponentStatuses(@Valid UUID sddcId, ComponentStatusesSpec componentStatusesSpec);

    /**
     * Reads a task's current state once, without waiting for it to finish.
     */
    TaskModel getTask(final UUID sddcId, final UUID taskId);

    /**
     * Waits for a task to complete by polling task details periodically.
     *
     * @param taskId the task ID to wait for
     * @return the final TaskModel when the task completes or times out
     */
    TaskModel waitForTask(UUID sddcId, final UUID taskId);

    /**
     * Waits for a task to complete by polling task details periodically.
     *
     * @param taskId the task ID to wait for
     * @return the final TaskModel when the task completes or times out
     */
    TaskModel waitForTask(
        UUID sddcId,
        final UUID taskId,
        final int refreshTimeSeconds,
        final int timeoutSeconds
    );

    /**
     * Backups are selected by a ComponentBackupsQuery rather than by a component ID.
     */
    ComponentBackups getComponentBackups(UUID sddcId, ComponentBackupsQuery componentBackupsQuery);

    /**
     * Get management cluster datastores.
     *
     * @param sddcId the SDDC ID
     * @param datastoresQuery component type and version
     * @return inventory datastores
     */
    InventoryDatastores getManagementClusterDatastores(UUID sddcId, ComponentManagementDatastoresQuery datastoresQuery);
}
