package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceApiRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Wrapper service for TaskService that provides serialization support for SDDC service tasks.
 * 
 * This service provides:
 * - Automatic detection of workflows requiring custom serialization
 * - Fallback to standard serialization when needed
 * - API request creation and response deserialization
 */
@Slf4j
@AllArgsConstructor
public class ComponentSpecTaskService {

  /**
   * All task creation and lookup is delegated to this TaskService; this class only adjusts the
   * request body.
   */
  private final TaskService taskService;

  /**
   * Creates an SDDC service task, using custom serialization only when needed.
   * Workflows that require custom serialization are detected automatically.
   * 
   * @param sddcServiceId The SDDC service ID
   * @param sddcServiceTaskRequest The task request configuration
   * @param taskMetadataModel Metadata for the task
   * @return The created TaskModel with proper serialization
   */
  public TaskModel createSddcServiceTask(
      String sddcServiceId,
      SddcServiceTaskRequest sddcServiceTaskRequest,
      TaskMetadataModel taskMetadataModel) {
    
    // Check if this workflow requires custom serialization
    if (requiresCustomSerialization(sddcServiceTaskRequest)) {
      log.debug("Detected workflow requiring custom serialization, using ComponentSpecObjectMapper");
      return createSddcServiceTaskWithCustomSerialization(
          sddcServiceId, sddcServiceTaskRequest, taskMetadataModel);
    }
    
    // Use standard task creation for workflows that don't need custom serialization
    log.debug("Using standard task creation for workflow not requiring custom serialization");
    return taskService.createTaskForSddcService(sddcServiceId, sddcServiceTaskRequest, taskMetadataModel);
  }

  /**
   * Determines if the workflow requires custom serialization based on the API endpoint.
   * 
   * @param request The SDDC service task request
   * @return true if custom serialization is required, false otherwise
   */
  private boolean requiresCustomSerialization(SddcServiceTaskRequest request) {
    // A request without a URL path or method always uses standard serialization.
    if (request.getStartTaskUrlPath() == null || request.getStartTaskMethod() == null) {
      return false;
    }

    String urlPath = request.getStartTaskUrlPath();
    String method = request.getStartTaskMethod();

    // POST /v1/components - Create component(s)
    if (urlPath.equals("/v1/components") && "POST".equals(method)) {
      return true;
    }

    // PATCH /v1/components/{componentId} - Update component
    if (urlPath.matches("/v1/components/[^/]+$") && "PATCH".equals(method)) {
      return true;
    }

    // PATCH /v1/components/{componentId}/config - Update component configuration
    if (urlPath.matches("/v1/components/[^/]+/config$") && "PATCH".equals(method)) {
      return true;
    }

    // POST /v1/components/backups - Backup components
    if (urlPath.equals("/v1/components/backups") && "POST".equals(method)) {
      return true;
    }

    // All other endpoints use standard serialization
    return false;
  }

  /**
   * Gets an existing task by ID.
   * Simply delegates to the wrapped TaskService.
   * 
   * @param taskId The task ID
   * @param includeStepsAndMessages Whether to include task steps and messages in the response
   * @return The TaskModel
   */
  public TaskModel getTask(
      UUID taskId,
      boolean includeStepsAndMessages) {
    
    return taskService.getTask(taskId, includeStepsAndMessages);
  }

  /**
   * Creates an SDDC service task with custom serialization using ComponentSpecObjectMapper.
   */
  private TaskModel createSddcServiceTaskWithCustomSerialization(
      String sddcServiceId,
      SddcServiceTaskRequest sddcServiceTaskRequest,
      TaskMetadataModel taskMetadataModel) {
    
    SddcServiceTaskRequest modifiedRequest;
    try {
      // Use our custom serializer to ensure proper formatting
      ObjectMapper customMapper = ComponentSpecObjectMapper.getInstance();
      
      // Convert the whole request using our custom mapper to obtain the serialized startTaskBody
      Map<String, Object> input = customMapper.convertValue(
          sddcServiceTaskRequest, 
          new TypeReference<Map<String, Object>>() {});
      
      // Create a modified request with the properly serialized body
      modifiedRequest = SddcServiceTaskRequest.builder()
          .startTaskUrlPath(sddcServiceTaskRequest.getStartTaskUrlPath())
          .startTaskBody(input.get("startTaskBody"))
          .startTaskMethod(sddcServiceTaskRequest.getStartTaskMethod())
          .startTaskHeaders(sddcServiceTaskRequest.getStartTaskHeaders())
          .taskIdJsonPath(sddcServiceTaskRequest.getTaskIdJsonPath())
          .taskStatusUrlPath(sddcServiceTaskRequest.getTaskStatusUrlPath())
          .taskStatusJsonPath(sddcServiceTaskRequest.getTaskStatusJsonPath())
          .taskStatusMethod(sddcServiceTaskRequest.getTaskStatusMethod())
          .taskSuccessStates(sddcServiceTaskRequest.getTaskSuccessStates())
          .taskFailureStates(sddcServiceTaskRequest.getTaskFailureStates())
          .build();
    } catch (Exception e) {
      // When the custom serialization fails, the original request is sent unchanged, so the body
      // then goes through TaskService's own serialization. The task is created once either way.
      log.error("Failed to create SDDC service task with custom serialization: {}", e.getMessage(), e);
      // Fall back to standard serialization
      modifiedRequest = sddcServiceTaskRequest;
    }
    // Use the modified request for task creation
    return taskService.createTaskForSddcService(sddcServiceId, modifiedRequest, taskMetadataModel);
  }

  /**
   * Creates an API request for an SDDC service.
   * Simply delegates to the wrapped TaskService.
   * 
   * @param sddcServiceId The SDDC service ID
   * @param sddcServiceApiRequest The API request configuration
   * @param taskMetadataModel Metadata for the task
   * @return The created TaskModel
   */
  public TaskModel createApiRequestForSddcService(
      String sddcServiceId,
      SddcServiceApiRequest sddcServiceApiRequest,
      TaskMetadataModel taskMetadataModel) {
    
    log.debug("Creating API request for SDDC service {}: {} {}", 
        sddcServiceId, sddcServiceApiRequest.getApiMethod(), sddcServiceApiRequest.getApiUrlPath());
    
    return taskService.createApiRequestForSddcService(sddcServiceId, sddcServiceApiRequest, taskMetadataModel);
  }

  /**
   * Deserializes an API response to the specified type using the custom ObjectMapper.
   * 
   * This method provides type-safe deserialization using the registered discriminator mappings
   * from ComponentSpecObjectMapper to ensure proper oneOf type resolution.
   * 
   * @param responseBody The API response body as a JsonNode
   * @param responseType The target type to deserialize to
   * @param <T> The response type
   * @return The deserialized response, or null if responseBody is null
   * @throws JsonMappingException if deserialization fails
   */
  public <T> T deserializeApiResponse(JsonNode responseBody, Class<T> responseType) throws JsonMappingException {
    // Both a missing body and a JSON null give null, not an exception.
    if (responseBody == null || responseBody.isNull()) {
      return null;
    }

    try {
      ObjectMapper mapper = ComponentSpecObjectMapper.getInstance();
      return mapper.treeToValue(responseBody, responseType);
    } catch (JsonProcessingException e) {
      // The failure is rethrown with the target type name and the original exception as its cause.
      throw new JsonMappingException(null, "Failed to deserialize API response to " + responseType.getName(), e);
    }
  }

  /**
   * Deserializes an API response array to a List of the specified element type.
   * 
   * This method is similar to deserializeApiResponse but handles array responses
   * that need to be deserialized to a List<T>. It uses the type factory to properly
   * handle the collection type.
   * 
   * @param responseBody The API response body as a JsonNode (should be an array)
   * @param elementType The class of the list elements
   * @param <T> The list element type
   * @return The deserialized list, or an empty list if responseBody is null
   */
  public <T> List<T> deserializeApiResponseToList(JsonNode responseBody, Class<T> elementType) {
    if (responseBody == null || responseBody.isNull()) {
      // A null or JSON-null body gives an immutable empty list, never null.
      return List.of();
    }

    ObjectMapper mapper = ComponentSpecObjectMapper.getInstance();
    // Use convertValue with TypeFactory to properly deserialize lists
    // This handles the type erasure issue with List<T>
    return mapper.convertValue(responseBody, 
        mapper.getTypeFactory().constructCollectionType(List.class, elementType));
  }
}
