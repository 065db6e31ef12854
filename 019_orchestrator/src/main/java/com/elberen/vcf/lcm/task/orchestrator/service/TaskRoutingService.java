package com.elberen.vcf.lcm.task.orchestrator.service;

import com.elberen.vcf.lcm.common.util.HttpUtils;
import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;

import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * Service for routing task operations to the appropriate service when cross-service operations are enabled.
 * This service centralizes the logic for determining when to route requests to remote services
 * and provides a unified interface for task operations that may be handled locally or remotely.
 */
@Slf4j
@Service
public class TaskRoutingService {
    /**
     * Both timeouts apply only to a client created lazily, not to one passed to the two-argument
     * constructor.
     */
    public static final int CONNECTION_TIMEOUT_IN_SECONDS = 60;
    public static final int READ_TIMEOUT_IN_SECONDS = 60;

    private final TaskOrchestratorProperties taskOrchestratorProperties;
    /**
     * Volatile is required for the double-checked locking in getRestClient; it stays null under
     * the Spring constructor until first use.
     */
    private volatile RestClient restClient;

    /**
     * Creates the TaskRoutingService with the required dependencies via constructor injection.
     * Used by Spring for normal operation.
     * 
     * @param taskOrchestratorProperties The properties for task orchestration
     */
    @Autowired
    public TaskRoutingService(TaskOrchestratorProperties taskOrchestratorProperties) {
        this.taskOrchestratorProperties = taskOrchestratorProperties;
    }
    
    /**
     * Creates the TaskRoutingService with a custom RestClient.
     * 
     * @param taskOrchestratorProperties The properties for task orchestration
     * @param restClient The RestClient to use for HTTP requests
     */
    public TaskRoutingService(TaskOrchestratorProperties taskOrchestratorProperties, RestClient restClient) {
        this.taskOrchestratorProperties = taskOrchestratorProperties;
        // A client passed here is used as is and the lazy factory is never called.
        this.restClient = restClient;
    }
    
    /**
     * Gets or creates a RestClient instance using lazy initialization.
     * Uses double-checked locking so the client is only created on first use.
     * 
     * @return The RestClient instance
     */
    private RestClient getRestClient() {
        // Reads the volatile field once into a local, so the common path after initialization
        // costs a single volatile read and returns a fully built client.
        RestClient result = restClient;
        if (result == null) {
            synchronized (this) {
                // Re-reads under the lock because another thread may have created the client
                // between the first check and acquiring the monitor; without this, two clients
                // could be created.
                result = restClient;
                if (result == null) {
                    // Assigns the field only after the client is fully built; the volatile write
                    // makes the finished instance visible to threads taking the unlocked path.
                    restClient = result = HttpUtils.createRestClient(CONNECTION_TIMEOUT_IN_SECONDS, READ_TIMEOUT_IN_SECONDS);
                }
            }
        }
        return result;
    }

    /**
     * Check if a task belongs to the current service instance.
     * A task is considered local if:
     * - Cross-service operations are disabled (all tasks are local), OR
     * - The task's serviceIdentifier matches the current service's identifier
     *
     * @param taskMetadata the task metadata entity
     * @return true if the task belongs to the current service, false otherwise
     */
    public boolean isLocalTask(TaskMetadataEntity taskMetadata) {
        // If a cross-service is not enabled, all tasks are local
        if (taskOrchestratorProperties.getCrossServiceOperation() == null ||
                !taskOrchestratorProperties.getCrossServiceOperation().isEnabled()) {
            log.trace("Cross service operation not enabled");
            return true;
        }

        // Get the task's service identifier
        String taskServiceIdentifier = taskMetadata.getServiceIdentifier();

        // Get the current service's identifier
        String currentServiceIdentifier = taskOrchestratorProperties.getServiceIdentifier();

        // Check if the task belongs to the current service
        boolean isLocal = currentServiceIdentifier.equals(taskServiceIdentifier);

        log.debug("Task {} belongs to service '{}', current service '{}', isLocal: {}",
                taskMetadata.getId(), taskServiceIdentifier, currentServiceIdentifier, isLocal);

        return isLocal;
    }

    /**
     * Route a retry request to the appropriate service.
     * This method forwards the retry request to the service that owns the task.
     *
     * @param taskId the task ID to retry
     * @param taskMetadata the task metadata entity
     * @return the retried task model
     */
    public TaskModel routeRetryTask(UUID taskId, TaskMetadataEntity taskMetadata) {
        String serviceUrl = getServiceUrlForTaskMetadata(taskMetadata);
        String retryUrl = serviceUrl + "/" + taskId + "?action=retry";
        
        log.info("Routing retry request for task {} to {}", taskId, retryUrl);
        
        // Any non-2xx response from the remote service is raised by retrieve() as an exception to
        // the caller; the local task is not touched.
        return getRestClient().post()
                .uri(retryUrl)
                .contentType(MediaType.APPLICATION_JSON)
                .retrieve()
                .body(TaskModel.class);
    }
    
    /**
     * Route a cancel request to the appropriate service.
     * This method forwards the cancel request to the service that owns the task.
     *
     * @param taskId the task ID to cancel
     * @param taskMetadata the task metadata entity
     * @return the updated task model
     */
    public TaskModel routeCancelTask(UUID taskId, TaskMetadataEntity taskMetadata) {
        String serviceUrl = getServiceUrlForTaskMetadata(taskMetadata);
        String cancelUrl = serviceUrl + "/" + taskId + "?action=cancel";
        
        log.info("Routing cancel request for task {} to {}", taskId, cancelUrl);
        
        // POST to cancel endpoint
        return getRestClient().post()
                .uri(cancelUrl)
                .contentType(MediaType.APPLICATION_JSON)
                .retrieve()
                .body(TaskModel.class);
    }
    
    /**
     * Route a get task request to the appropriate service.
     * This method forwards the get request to the service that owns the task.
     *
     * @param taskId the task ID to retrieve
     * @param taskMetadata the task metadata entity
     * @return the task model
     */
    public TaskModel routeGetTask(UUID taskId, TaskMetadataEntity taskMetadata) {
        String serviceUrl = getServiceUrlForTaskMetadata(taskMetadata);
        String getTaskUrl = serviceUrl + "/" + taskId;
        
        log.info("Routing get task request for task {} to {}", taskId, getTaskUrl);
        
        return getRestClient().get()
                .uri(getTaskUrl)
                .accept(MediaType.APPLICATION_JSON)
                .retrieve()
                .body(TaskModel.class);
    }

    /**
     * Get the service URL for a task based on its service identifier.
     * This method looks up the service URL from the configuration.
     *
     * @param taskMetadata the task metadata entity
     * @return the service URL for the task's service identifier
     */
    public String getServiceUrlForTaskMetadata(TaskMetadataEntity taskMetadata) {
        String serviceIdentifier = taskMetadata.getServiceIdentifier();
        // Assumes cross-service operation is configured; a null CrossServiceOperation here throws
        // NullPointerException, so callers are expected to route only tasks for which isLocalTask
        // returned false.
        Map<String, String> serviceUrls = taskOrchestratorProperties.getCrossServiceOperation().getServiceUrls();
        String serviceUrl = serviceUrls.get(serviceIdentifier);
        // An identifier missing from the map, including a null one, fails fast rather than
        // building a URL from "null".
        if (serviceUrl == null) {
            throw new IllegalArgumentException("No service URL configured for service identifier: " + serviceIdentifier);
        }
        return serviceUrl;
    }
}
