package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.fleet.build.action.ComponentActionType;
import com.elberen.vcf.lcm.fleet.build.exception.SddcServiceTaskRequestBuildingException;
import com.elberen.vcf.lcm.fleet.build.model.ComponentBackupsQuery;
import com.elberen.vcf.lcm.fleet.build.model.ComponentManagementDatastoresQuery;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccountSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSpecs;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatusesSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceApiRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;

import jakarta.validation.constraints.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * Utility class for building SddcServiceTaskRequest and SddcServiceApiRequest objects.
 * Task request builders that take a correlationId put it into the "X-Correlation-Id" request header.
 * If a correlationId is not provided, the header is omitted.
 */
@Component
@Slf4j
public class SddcServiceTaskUtil {

    private static final String COMPONENTS_API_URL = "/v1/components";
    private static final String COMPONENT_ACTION_API_URL = "/v1/components/%s?action=%s";
    private static final String COMPONENT_BY_ID_API_URL = "/v1/components/%s";
    private static final String COMPONENT_CONFIG_API_URL = "/v1/components/%s/config";
    private static final String COMPONENT_NODES_API_URL = "/v1/components/%s/nodes";
    private static final String COMPONENT_STATUS_API_URL = "/v1/components/%s/status";
    private static final String COMPONENT_STATUSES_API_URL = "/v1/components/status";
    private static final String COMPONENT_BACKUPS_API_URL = "/v1/components/backups";
    private static final String COMPONENT_SUPPORT_BUNDLES_API_URL = "/v1/components/%s/support-bundles";
    private static final String COMPONENT_SUPPORT_BUNDLE_BY_ID_API_URL = "/v1/components/%s/support-bundles/%s";
    private static final String COMPONENT_SERVICE_ACCOUNTS_API_URL = "/v1/components/%s/service-accounts";
    private static final String COMPONENT_SECRETS_API_URL = "/v1/components/%s/secrets";
    private static final String NODES_API_URL = "/v1/nodes";
    private static final String NODE_CONFIG_API_URL = "/v1/nodes/%s/config";
    private static final String FLEET_DEPOT_CONFIG_API_URL = "/v1/depot";
    private static final String HEALTH_API_URL = "/v1/health";
    /**
     * "{{taskId}}" is left as a literal placeholder, not a format specifier; it is expected to be
     * filled in with the remote task ID by whatever polls the status. Every task request shares
     * this path.
     */
    private static final String TASK_STATUS_API_URL = "/v1/tasks/{{taskId}}?includeTaskDetails=true";
    private static final String INVENTORY_DATASTORES_API_URL = "/v1/inventory/datastores";

    /**
     * Build SddcServiceTaskRequest for starting a component install task
     * @param sddcComponentSpecs The component specifications for installation
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest configured for component installation
     */
    public SddcServiceTaskRequest buildComponentInstallRequest(
            @NotNull ComponentSpecs sddcComponentSpecs,
            @NotNull String correlationId) {
        // Any failure while building, such as a null spec that makes getComponentSpecs() throw in
        // the debug line, is logged and wrapped in SddcServiceTaskRequestBuildingException, so
        // callers only need to handle that one type.
        try {
            log.debug("Building component install request for parent task ID: {}", correlationId);
            // This dereferences the spec and its list before the request is built, so a null list
            // fails here and is wrapped by the catch below.
            log.debug("Component specs count: {}", sddcComponentSpecs.getComponentSpecs().size());
            // Success and failure state lists are identical across all task builders. A status
            // that appears in neither list keeps the task in polling.
            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(COMPONENTS_API_URL)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(sddcComponentSpecs)
                    .startTaskMethod("POST")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for component installation, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceTaskRequest for starting a component action task
     * @param componentId UUID of the component to perform action on
     * @param actionType The type of action to perform
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest configured for component action
     */
    public SddcServiceTaskRequest buildComponentActionRequest(
            @NotNull UUID componentId,
            @NotNull ComponentActionType actionType,
            @NotNull String correlationId) {
        try {
            log.debug("Building component action request for component ID: {}, action: {}, parent task ID: {}", componentId, actionType, correlationId);
            // The action becomes a query parameter as the enum constant name in lower case.
            // Example: a constant START_SERVICES gives "?action=start_services", so renaming an
            // enum constant changes the URL that is sent.
            String actionUrl = String.format(COMPONENT_ACTION_API_URL, componentId, actionType.name().toLowerCase());

            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(actionUrl)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(null) // No body for component action requests
                    .startTaskMethod("POST")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for component action, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceTaskRequest for starting a component update task
     * @param componentId UUID of the component to update
     * @param updateSpec The update specification
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest configured for component update
     */
    public SddcServiceTaskRequest buildComponentUpdateRequest(
            @NotNull UUID componentId,
            @NotNull ComponentUpdateSpec updateSpec,
            @NotNull String correlationId) {
        try {
            log.debug("Building component update request for component ID: {}, parent task ID: {}", componentId, correlationId);
            String updateUrl = String.format(COMPONENT_BY_ID_API_URL, componentId);

            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(updateUrl)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(updateSpec)
                    .startTaskMethod("PATCH")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for component update, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceTaskRequest for updating component config only
     * @param componentId UUID of the component to update config
     * @param configUpdateSpec The config update specification containing the new configuration
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest configured for component config update
     */
    public SddcServiceTaskRequest buildComponentConfigUpdateRequest(
            @NotNull UUID componentId,
            @NotNull Object configUpdateSpec,
            @NotNull String correlationId) {
        try {
            log.debug("Building component config update request for component ID: {}, parent task ID: {}", componentId, correlationId);
            String configUpdateUrl = String.format(COMPONENT_CONFIG_API_URL, componentId);

            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(configUpdateUrl)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(configUpdateSpec)
                    .startTaskMethod("PATCH")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for component config update, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceTaskRequest for starting a node deploy task
     * @param ovaNodeSpec The OVA node specification for deployment
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest configured for node deployment
     */
    public SddcServiceTaskRequest buildStandaloneNodeDeployRequest(
            @NotNull OvaNodeSpec ovaNodeSpec,
            @NotNull String correlationId) {
        
        try {
            log.debug("Building node deploy request for parent task ID: {}", correlationId);
            
            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(NODES_API_URL)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(ovaNodeSpec)
                    .startTaskMethod("POST")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for node deployment, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceTaskRequest for node configuration update
     * @param nodeId UUID of the node to update
     * @param nodeConfigUpdateSpec The node configuration update specification
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest for node configuration update
     */
    public SddcServiceTaskRequest buildStandaloneNodeConfigUpdateRequest(
            @NotNull UUID nodeId,
            @NotNull Object nodeConfigUpdateSpec,
            @NotNull String correlationId) {
        
        try {
            log.debug("Building component config update request for node ID: {}, parent task ID: {}", nodeId, correlationId);
            String configUpdateUrl = String.format(NODE_CONFIG_API_URL, nodeId);
            
            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(configUpdateUrl)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(nodeConfigUpdateSpec)
                    .startTaskMethod("PATCH")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            // The whole request, including the config spec body, is written to the debug log here.
            log.debug("Built SddcServiceTaskRequest for node config update: {}", sddcServiceTaskRequest);
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for node config update, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceTaskRequest for setting up or restoring component backups
     * @param backupRestoreSpec The backup/restore specification
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest for backup/restore operation
     */
    public SddcServiceTaskRequest buildBackupRestoreRequest(
            @NotNull Object backupRestoreSpec,
            @NotNull String correlationId) {
        
        try {
            log.debug("Building backup/restore request for parent task ID: {}", correlationId);
            
            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath("/v1/components/backups")
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(backupRestoreSpec)
                    .startTaskMethod("POST")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for backup/restore, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceTaskRequest for generating component support bundles
     * @param componentId UUID of the component to generate support bundle for
     * @param supportBundleSpec The support bundle generation specification
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest for support bundle generation
     */
    public SddcServiceTaskRequest buildSupportBundleGenerateRequest(
            @NotNull UUID componentId,
            @NotNull Object supportBundleSpec,
            @NotNull String correlationId) {
        
        try {
            log.debug("Building support bundle generate request for component ID: {}, parent task ID: {}", componentId, correlationId);
            String generateUrl = String.format(COMPONENT_SUPPORT_BUNDLES_API_URL, componentId);
            
            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(generateUrl)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(supportBundleSpec)
                    .startTaskMethod("POST")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for support bundle generate, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceTaskRequest for deleting component support bundle
     * @param componentId UUID of the component
     * @param bundleId The support bundle ID to delete
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest for support bundle deletion
     */
    public SddcServiceTaskRequest buildSupportBundleDeleteRequest(
            @NotNull UUID componentId,
            @NotNull String bundleId,
            @NotNull String correlationId) {
        
        try {
            log.debug("Building support bundle delete request for component ID: {}, bundle ID: {}, parent task ID: {}", componentId, bundleId, correlationId);
            // bundleId is inserted into the path unencoded, so a value that contains "/" or "?"
            // changes the target resource.
            String deleteUrl = String.format(COMPONENT_SUPPORT_BUNDLE_BY_ID_API_URL, componentId, bundleId);
            
            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(deleteUrl)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(null) // No body for DELETE requests
                    .startTaskMethod("DELETE")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for support bundle delete, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceTaskRequest for configuring fleet depot settings
     * @param fleetDepotSpec The fleet depot specification
     * @param correlationId The orchestration task ID to propagate as X-Correlation-Id
     * @return SddcServiceTaskRequest for fleet depot configuration
     */
    public SddcServiceTaskRequest buildFleetDepotConfigRequest(
            @NotNull Object fleetDepotSpec,
            @NotNull String correlationId) {
        
        try {
            log.debug("Building fleet depot config request for parent task ID: {}", correlationId);
            
            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(FLEET_DEPOT_CONFIG_API_URL)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(fleetDepotSpec)
                    .startTaskMethod("POST")
                    .startTaskHeaders(buildHeadersWithCorrelationId(correlationId))
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for fleet depot config, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceApiRequest to get all components
     * @return SddcServiceApiRequest for getting all components
     */
    public SddcServiceApiRequest buildGetComponentsApiRequest() {
        // API requests carry no headers and no status polling; they describe a single synchronous
        // call, unlike the task requests above.
        return SddcServiceApiRequest.builder()
                .apiUrlPath(COMPONENTS_API_URL)
                .apiMethod("GET")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to get component details by ID
     * @param componentId UUID of the component to get
     * @return SddcServiceApiRequest for getting component details
     */
    public SddcServiceApiRequest buildGetComponentApiRequest(@NotNull UUID componentId) {
        log.debug("Building GET component API request for component ID: {}", componentId);
        String urlPath = String.format(COMPONENT_BY_ID_API_URL, componentId);
        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath)
                .apiMethod("GET")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to get component configuration
     * @param componentId UUID of the component to get configuration for
     * @return SddcServiceApiRequest for getting component configuration
     */
    public SddcServiceApiRequest buildGetComponentConfigApiRequest(@NotNull UUID componentId) {
        log.debug("Building GET component config API request for component ID: {}", componentId);
        String urlPath = String.format(COMPONENT_CONFIG_API_URL, componentId);
        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath)
                .apiMethod("GET")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceTaskRequest for starting a component delete task
     * @param componentId UUID of the component to delete
     * @return SddcServiceTaskRequest configured for component deletion
     */
    public SddcServiceTaskRequest buildDeleteComponentRequest(@NotNull UUID componentId) {
        try {
            log.debug("Building component delete request for component ID: {}", componentId);
            String deleteUrl = String.format(COMPONENT_BY_ID_API_URL, componentId);
            // This task builder takes no caller correlation ID. Each call creates a new random
            // one, so two delete requests for the same component never share an X-Correlation-Id
            // and cannot be traced back to a parent task.
            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                    .startTaskUrlPath(deleteUrl)
                    .taskStatusUrlPath(TASK_STATUS_API_URL)
                    .startTaskBody(null) // No body for DELETE requests
                    .startTaskMethod("DELETE")
                    .startTaskHeaders(buildHeadersWithCorrelationId(UUID.randomUUID().toString())) // Fresh correlation ID, no parent task ID is given
                    .taskSuccessStates(List.of("SUCCEEDED", "COMPLETED"))
                    .taskFailureStates(List.of("FAILED", "CANCELLED"))
                    .build();
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for component delete, error: {}", e.getMessage(), e);
            throw new SddcServiceTaskRequestBuildingException(e);
        }
    }

    /**
     * Build SddcServiceApiRequest to get component nodes
     * @param componentId UUID of the component whose nodes to get
     * @param pageNumber Page number for pagination
     * @param pageSize Page size for pagination
     * @param nodeTypes List of node types to filter by
     * @return SddcServiceApiRequest for getting component nodes
     */
    public SddcServiceApiRequest buildGetComponentNodesApiRequest(@NotNull UUID componentId, 
            Integer pageNumber, Integer pageSize, List<String> nodeTypes) {
        log.debug("Building GET component nodes API request for component ID: {}, pageNumber: {}, pageSize: {}", componentId, pageNumber, pageSize);
        // The path starts without a query string; every parameter below picks "?" or "&" depending
        // on whether one was already added, so the result is always a valid query string. Example:
        // pageNumber=2, pageSize=null, nodeTypes=[A,B] gives
        // ".../nodes?pageNumber=2&nodeTypes=A,B".
        StringBuilder urlPath = new StringBuilder(String.format(COMPONENT_NODES_API_URL, componentId));
        
        // Add query parameters if provided
        if (pageNumber != null || pageSize != null) {
            urlPath.append("?");
            if (pageNumber != null) {
                urlPath.append("pageNumber=").append(pageNumber);
            }
            if (pageSize != null) {
                // The "&" is only needed when pageNumber was written first. With pageNumber null
                // and pageSize 50, the result is "?pageSize=50".
                if (pageNumber != null) urlPath.append("&");
                urlPath.append("pageSize=").append(pageSize);
            }
        }

        // Both a null list and an empty list leave the filter off entirely, so an empty list means
        // "all node types", not "none".
        if (CollectionUtils.isNotEmpty(nodeTypes)) {
            // The "?" check must run after the paging step, because that step may already have
            // opened the query string.
            if (!urlPath.toString().contains("?")) {
                urlPath.append("?");
            } else {
                urlPath.append("&");
            }
            // The node types are joined with commas as one parameter value and are not
            // URL-encoded, so a type that contains ",", "&" or a space changes the meaning of the
            // query.
            urlPath.append("nodeTypes=").append(String.join(",", nodeTypes));
        }

        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath.toString())
                .apiMethod("GET")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to get component status
     * @param componentId UUID of the component to get status for
     * @return SddcServiceApiRequest for getting component status
     */
    public SddcServiceApiRequest buildGetComponentStatusApiRequest(@NotNull UUID componentId) {
        log.debug("Building GET component status API request for component ID: {}", componentId);
        String urlPath = String.format(COMPONENT_STATUS_API_URL, componentId);
        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath)
                .apiMethod("GET")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to fetch component statuses
     * @param componentStatusSpec The component statuses specification
     * @return SddcServiceApiRequest for fetching component statuses
     */
    public SddcServiceApiRequest buildFetchComponentStatusesApiRequest(@NotNull ComponentStatusesSpec componentStatusSpec) {
        log.debug("Building POST fetch component statuses API request");
        // POST is used even though this is a read, because the set of statuses to fetch goes in
        // the request body.
        return SddcServiceApiRequest.builder()
                .apiUrlPath(COMPONENT_STATUSES_API_URL)
                .apiMethod("POST")
                .apiRequestBody(componentStatusSpec)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to get component support bundles
     * @param componentId UUID of the component whose support bundles to get
     * @return SddcServiceApiRequest for getting component support bundles
     */
    public SddcServiceApiRequest buildGetComponentSupportBundlesApiRequest(@NotNull UUID componentId) {
        log.debug("Building GET component support bundles API request for component ID: {}", componentId);
        String urlPath = String.format(COMPONENT_SUPPORT_BUNDLES_API_URL, componentId);
        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath)
                .apiMethod("GET")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to get management datastores
     * @param query The query parameters for getting management datastores
     * @return SddcServiceApiRequest for getting management datastores
     */
    public SddcServiceApiRequest buildGetManagementDatastoresApiRequest(@NotNull ComponentManagementDatastoresQuery query) {
        log.debug("Building GET inventory management datastores API request");
        StringBuilder urlPath = new StringBuilder(INVENTORY_DATASTORES_API_URL);
        
        // Add query parameters if provided
        if (query.pageNumber() != null || query.pageSize() != null) {
            urlPath.append("?");
            if (query.pageNumber() != null) {
                urlPath.append("pageNumber=").append(query.pageNumber());
            }
            if (query.pageSize() != null) {
                if (query.pageNumber() != null) urlPath.append("&");
                urlPath.append("pageSize=").append(query.pageSize());
            }
        }
        
        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath.toString())
                .apiMethod("GET")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to get component backups
     * @param query The query parameters for getting component backups
     * @return SddcServiceApiRequest for getting component backups
     */
    public SddcServiceApiRequest buildGetComponentBackupsApiRequest(@NotNull ComponentBackupsQuery query) {
        log.debug("Building GET component backups API request");
        StringBuilder urlPath = new StringBuilder(COMPONENT_BACKUPS_API_URL);
        
        // Add query parameters if provided
        boolean hasParams = false;
        if (query.componentId() != null) {
            // Each value goes in through its toString form without encoding, so the format the
            // receiver sees is whatever the query record's types print.
            urlPath.append(hasParams ? "&" : "?").append("componentId=").append(query.componentId());
            hasParams = true;
        }
        if (query.periodStart() != null) {
            urlPath.append(hasParams ? "&" : "?").append("periodStart=").append(query.periodStart());
            hasParams = true;
        }
        if (query.periodEnd() != null) {
            // hasParams is not updated here because this is the last parameter; any parameter
            // added after this one has to set it.
            urlPath.append(hasParams ? "&" : "?").append("periodEnd=").append(query.periodEnd());
        }
        
        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath.toString())
                .apiMethod("GET")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to get health status
     * @return SddcServiceApiRequest for getting health status
     */
    public SddcServiceApiRequest buildGetHealthApiRequest() {
        return SddcServiceApiRequest.builder()
                .apiUrlPath(HEALTH_API_URL)
                .apiMethod("GET")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to create service account for a component
     * @param componentId UUID of the component to create service account for
     * @param svcAccountSpec The service account specification
     * @return SddcServiceApiRequest for creating service account
     */
    public SddcServiceApiRequest buildCreateServiceAccountApiRequest(@NotNull UUID componentId, @NotNull ComponentServiceAccountSpec svcAccountSpec) {
        log.debug("Building POST create service account API request for component ID: {}", componentId);
        String urlPath = String.format(COMPONENT_SERVICE_ACCOUNTS_API_URL, componentId);
        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath)
                .apiMethod("POST")
                .apiRequestBody(svcAccountSpec)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to delete service account for a component and username
     * @param componentId UUID of the component
     * @param serviceAccountUsername The username of the service account
     * @return SddcServiceApiRequest for deleting service account
     */
    public SddcServiceApiRequest buildDeleteServiceAccountApiRequest(@NotNull UUID componentId, @NotNull String serviceAccountUsername) {
        log.debug("Building DELETE service account API request for component ID: {}, username: {}", componentId, serviceAccountUsername);
        // The username is appended as a raw path segment without encoding, so characters such as
        // "/" or "?" in it change the path that is called.
        String urlPath = String.format(COMPONENT_SERVICE_ACCOUNTS_API_URL, componentId) + "/" + serviceAccountUsername;
        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath)
                .apiMethod("DELETE")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Build SddcServiceApiRequest to create a secret for a component
     * @param componentId UUID of the component to create the secret for
     * @return SddcServiceApiRequest for creating the secret
     */
    public SddcServiceApiRequest buildComponentCreateSecretApiRequest(@NotNull UUID componentId) {
        log.debug("Building POST create secret API request for component ID: {}", componentId);
        String urlPath = String.format(COMPONENT_SECRETS_API_URL, componentId);
        // The POST has no body; the target component is identified only by the path.
        return SddcServiceApiRequest.builder()
                .apiUrlPath(urlPath)
                .apiMethod("POST")
                .apiRequestBody(null)
                .build();
    }

    /**
     * Helper to build headers with only the correlation ID (orchestrator taskId)
     * @param correlationId The orchestration task ID
     * @return Map with X-Correlation-Id header if correlationId is not null
     */
    private Map<String, String> buildHeadersWithCorrelationId(String correlationId) {
        // A new mutable map is returned on every call, so each request owns its own headers and
        // more can be added without affecting other requests.
        Map<String, String> headers = new HashMap<>();
        // With a null ID the map is empty and no header is sent; the builders above declare the ID
        // @NotNull, so this case only arises if that constraint is not enforced.
        if (correlationId != null) {
            headers.put("X-Correlation-Id", correlationId);
        }
        return headers;
    }
}
