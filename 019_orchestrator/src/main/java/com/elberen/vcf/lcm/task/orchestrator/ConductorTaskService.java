package com.elberen.vcf.lcm.task.orchestrator;

import com.elberen.vcf.common.exception.EntityNotFoundException;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.task.api.v1.model.PageMetadata;
import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.elberen.vcf.lcm.task.orchestrator.exception.TaskOrchestratorException;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskRepositoryEntityMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.OrchestratorType;
import com.elberen.vcf.lcm.task.orchestrator.model.PageOfTaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceApiRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.TaskMetadataRepository;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;
import com.elberen.vcf.lcm.task.orchestrator.service.SddcServiceTaskService;
import com.elberen.vcf.lcm.task.orchestrator.service.TaskRoutingService;
import com.elberen.vcf.lcm.task.orchestrator.util.ConductorUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.netflix.conductor.common.metadata.tasks.Task;
import com.netflix.conductor.common.metadata.tasks.TaskDef;
import com.netflix.conductor.common.metadata.workflow.StartWorkflowRequest;
import com.netflix.conductor.common.metadata.workflow.WorkflowDef;
import com.netflix.conductor.common.run.Workflow;
import com.netflix.conductor.core.exception.NotFoundException;
import com.netflix.conductor.service.MetadataService;
import com.netflix.conductor.service.WorkflowService;

import java.time.OffsetDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

/**
 * Conductor implementation of {@link TaskService}.
 *
 * <p>Uses Netflix Conductor's {@link WorkflowService} to manage workflows and task
 * metadata with Conductor as the underlying orchestrator.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class ConductorTaskService implements TaskService {

    public static final String CRON_SCHEDULER_TASK_DEFINITION = "tasks/cron-scheduler-task.json";
    public static final String FLEET_TASK_CLEANUP_WORKFLOW_DEFINITION = "tasks/fleet_task_cleanup_workflow.json";
    public static final String SYSTEM_USER = "system";
    private static final String SIMPLE_TASK_TYPE_KEY = "type";
    private static final String SIMPLE_TASK_TYPE_VALUE = "SIMPLE";
    private static final String FLATTENABLE_TASK_TYPE = "SUB_WORKFLOW";
    /**
     * Only tasks of these service identifiers have their sub-workflows flattened.
     */
    private static final Set<String> FLATTENING_SUPPORTED_SERVICES = Set.of("build");


    private final WorkflowService workflowService;
    private final MetadataService metadataService;
    private final com.netflix.conductor.service.TaskService conductorInternalTaskService;
    private final TaskOrchestratorProperties taskOrchestratorProperties;
    private final TaskMetadataRepository taskMetadataRepository;
    private final SddcServiceTaskService sddcServiceTaskService;
    private final TaskSchedulerService taskSchedulerService;
    private final TaskRoutingService taskRoutingService;
    private final ConductorInternalService conductorInternalService;
    private final OrchestratorType orchestratorType = OrchestratorType.CONDUCTOR;

    /**
     * Page numbers start at 1, so page 1 begins at index 0.
     */
    private final int PAGE_NUMBER_DEFAULT = 1;  // 1-based indexing
    private final int PAGE_SIZE_DEFAULT = 20;

    @Override
    public OrchestratorType getTaskOrchestratorType() {
        return this.orchestratorType;
    }

    @Override
    public void registerTaskDefinition(String resourceName) {
        log.info("Loading task definition from the resource : {}", resourceName);
        WorkflowDef workflowDef = JsonUtils.readJsonFromResourceFile(resourceName, WorkflowDef.class);

        // Default retry counts are applied before registration. Only tasks with a null retry count
        // change, so an explicit 0 is kept.
        updateDefaultRetryCountForTasks(workflowDef);

        workflowDef.setName(workflowDef.getName());
        log.info("Registering task definition name : {}, version : {}", workflowDef.getName(),
                workflowDef.getVersion());
        this.metadataService.updateWorkflowDef(workflowDef);
        log.info("Successfully registered task definition name : {}, version : {}", workflowDef.getName(),
                workflowDef.getVersion());
    }

    @Override
    public void registerStepDefinition(String resourceName) {
        log.info("Loading step definition from the resource : {}", resourceName);
        TypeReference<HashMap<String, Object>> typeRef = new TypeReference<>() {
        };
        Optional<HashMap<String, Object>> jsonKeyValue = JsonUtils.readJsonFromResourceFile(resourceName, typeRef);
        // Only definitions whose "type" is "SIMPLE" are accepted. A missing file, a missing type
        // or any other type raises InvalidInputException. The file is parsed a second time as a
        // TaskDef only after this check passes.
        if (jsonKeyValue.isPresent() && jsonKeyValue.get().containsKey(SIMPLE_TASK_TYPE_KEY) && jsonKeyValue.get().get(
                SIMPLE_TASK_TYPE_KEY).equals(SIMPLE_TASK_TYPE_VALUE)) {
            TaskDef taskDef = JsonUtils.readJsonFromResourceFile(resourceName, TaskDef.class);
            log.info("Registering simple step definition name : {}", taskDef.getName());
            this.metadataService.registerTaskDef(List.of(taskDef));
            log.info("Successfully registered simple step definition name : {}", taskDef.getName());
        } else {
            throw new InvalidInputException("The step is not of type 'SIMPLE': " + resourceName);
        }
    }

    public void updateDefaultRetryCountForTasks(WorkflowDef workflowDef) {
        workflowDef.collectTasks().stream()
                .filter(workflowTask -> workflowTask.getRetryCount() == null)
                .forEach(workflowUpdateTask -> {
                    workflowUpdateTask.setRetryCount(taskOrchestratorProperties.getDefaultRetryCount());
                });
    }

    @Override
    public TaskModel startTask(StartTaskRequest startTaskRequest) {
        // The workflow is started first because its id is reused as the task id. UUID.fromString
        // throws if that id is not a UUID.
        final String namespacedWorkflowName = startTaskRequest.getName();
        startTaskRequest.setName(namespacedWorkflowName);

        final StartWorkflowRequest startWorkflowRequest = ConductorUtils.toStartWorkflowRequest(startTaskRequest);
        // The request is logged with masking before its input is replaced by the transformed map
        // below.
        log.info("Starting task {} with input : {}", startWorkflowRequest.getName(),
                JsonUtils.toJsonMaskedString(startWorkflowRequest));
        startWorkflowRequest.setInput(ConductorUtils.transformTaskInputToMap(startTaskRequest.getInput()));

        String workflowId = workflowService.startWorkflow(startWorkflowRequest);
        log.info("Started conductor workflow : {}", workflowId);

        // Save the task metadata in the table TaskMetadataEntity
        TaskMetadataEntity taskMetadataEntity = TaskRepositoryEntityMapper.INSTANCE.toEntity(startTaskRequest);
        // Set the workflowId as the taskid
        UUID taskId = UUID.fromString(workflowId);
        taskMetadataEntity.setId(taskId);
        // Populate task orchestrator entity
        taskMetadataEntity.setName(startTaskRequest.getName());
        taskMetadataEntity.setType(startTaskRequest.getType());
        taskMetadataEntity.setOrchestratorType(orchestratorType.name());
        taskMetadataEntity.setServiceIdentifier(taskOrchestratorProperties.getServiceIdentifier());
        // Populate the createdBy if its not set
        if (taskMetadataEntity.getCreatedBy() == null || taskMetadataEntity.getCreatedBy().isEmpty()) {
            String initiator = getAuthenticatedInitiator(startTaskRequest.isSystemTask(), startTaskRequest.getName());
            taskMetadataEntity.setCreatedBy(initiator);
        }
        taskMetadataEntity = taskMetadataRepository.save(taskMetadataEntity);
        log.info("Saved task metadata entity : {}", taskMetadataEntity.getId());

        // Fetch the saved task model to be returned
        return getTask(taskId, false);
    }

    @Override
    public TaskModel scheduleTask(String scheduleCronExpression, StartTaskRequest startTaskRequest) {
        // The two-argument form keeps the initial delay (noInitialDelay false).
        return taskSchedulerService.startCronSchedulerTask(scheduleCronExpression, startTaskRequest, false);
    }
    
    @Override
    public TaskModel scheduleTask(String scheduleCronExpression, StartTaskRequest startTaskRequest, boolean noInitialDelay) {
        log.info("Delegating cron task creation to TaskSchedulerService for task: {} with noInitialDelay : {}", 
            startTaskRequest.getName(), noInitialDelay);
        return taskSchedulerService.startCronSchedulerTask(scheduleCronExpression, startTaskRequest, noInitialDelay);
    }

    @Override
    public TaskModel createTaskForSddcService(String sddcServiceId,
                                              SddcServiceTaskRequest sddcServiceTaskRequest,
                                              TaskMetadataModel taskMetadataModel) {
        boolean sddcServiceTasksEnabled = taskOrchestratorProperties.isEnableSddcServiceTasks();
        // This is checked before any initiator lookup, so a disabled mode fails without touching
        // the security context.
        if (!sddcServiceTasksEnabled) {
            throw new TaskOrchestratorException("SDDC service aware mode is not enabled to create SDDC service tasks.");
        }
        // A blank createdBy is filled with the authenticated user. When none is found, it is set
        // to null.
        if (StringUtils.isBlank(taskMetadataModel.getCreatedBy())) {
            String initiator = getAuthenticatedInitiator(false, "SDDC_SERVICE_TASK");
            taskMetadataModel.setCreatedBy(initiator);
        }

        return sddcServiceTaskService.createSddcServiceTask(sddcServiceId, sddcServiceTaskRequest, taskMetadataModel);
    }

    @Override
    public TaskModel createApiRequestForSddcService(String sddcServiceId,
                                                    SddcServiceApiRequest sddcServiceApiRequest,
                                                    TaskMetadataModel taskMetadataModel) {
        boolean sddcServiceTasksEnabled = taskOrchestratorProperties.isEnableSddcServiceTasks();
        if (!sddcServiceTasksEnabled) {
            throw new TaskOrchestratorException("SDDC service aware mode is not enabled to create SDDC service tasks.");
        }
        SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder()
                .startTaskMethod(sddcServiceApiRequest.getApiMethod())
                .startTaskBody(sddcServiceApiRequest.getApiRequestBody())
                .startTaskUrlPath(sddcServiceApiRequest.getApiUrlPath())
                .taskStatusUrlPath(null)
                .taskStatusMethod(null)
                .build();
        // API requests are always marked as system tasks.
        taskMetadataModel.setSystemTask(true);
        return sddcServiceTaskService.createSddcServiceTask(sddcServiceId, sddcServiceTaskRequest, taskMetadataModel);
    }

    @Override
    public TaskModel getTask(UUID taskId, boolean includeTaskDetails) {
        log.trace("Fetching task : {} with details: {}", taskId, includeTaskDetails);
        Optional<TaskMetadataEntity> taskMetadataEntityOptional = taskMetadataRepository.findById(taskId);
        if (taskMetadataEntityOptional.isEmpty()) {
            throw new EntityNotFoundException(String.format("Task with id %s not found", taskId));
        }
        TaskMetadataEntity taskMetadataEntity = taskMetadataEntityOptional.get();

        // Tasks owned by another service are routed and returned with whatever details the remote
        // side sends, regardless of includeTaskDetails.
        if (!taskRoutingService.isLocalTask(taskMetadataEntity)) {
            log.trace("Task {} belongs to another service, routing get request", taskId);
            TaskModel task = taskRoutingService.routeGetTask(taskId, taskMetadataEntity);
            ConductorUtils.localizeTask(task);
            return task;
        }

        // Local tasks are always loaded with details and then stripped, so both forms pass through
        // the same conversion.
        TaskModel taskModel = getTaskModelFromEntity(taskMetadataEntity, true);
        if (!includeTaskDetails) {
            return stripTaskDetails(taskModel);
        }
        return taskModel;
    }

    /**
     * Returns a paginated list of task models with simplified details.
     *
     * @param status          the task status to filter by
     * @param type            the task type to filter by
     * @param createdBy       the user who created the task to filter by
     * @param name            the task name to filter by
     * @param description     the task description to filter by
     * @param startTimeGt     filter tasks with start time after this date
     * @param startTimeLt     filter tasks with start time before this date
     * @param updateTimeGt    filter tasks with update time after this date
     * @param updateTimeLt    filter tasks with update time before this date
     * @param endTimeGt       filter tasks with end time after this date
     * @param endTimeLt       filter tasks with end time before this date
     * @param resourceId      the resource id to filter by
     * @param resourceType    the resource type to filter by
     * @param includeSystemTasks whether to include system tasks
     * @param pageNumber      the page number (1-based)
     * @param pageSize        the page size
     * @return page of task models
     */
    @Override
    public PageOfTaskModel getTasks(String status, String type, String createdBy, String name,
                                    String description, OffsetDateTime startTimeGt, OffsetDateTime startTimeLt,
                                    OffsetDateTime updateTimeGt, OffsetDateTime updateTimeLt,
                                    OffsetDateTime endTimeGt, OffsetDateTime endTimeLt,
                                    String resourceId, String resourceType,
                                    boolean includeSystemTasks, Integer pageNumber, Integer pageSize) {

        log.info("Getting tasks with filters - status: {}, type: {}, createdBy: {}, name: {}, description: {}, " +
                        "startTimeGt: {}, startTimeLt: {}, updateTimeGt: {}, updateTimeLt: {}, " +
                        "endTimeGt: {}, endTimeLt: {}, resourceId: {}, resourceType: {}, " +
                        "includeSystemTasks: {}, pageNumber: {}, pageSize: {}",
                status, type, createdBy, name, description,
                startTimeGt, startTimeLt, updateTimeGt, updateTimeLt,
                endTimeGt, endTimeLt, resourceId, resourceType,
                includeSystemTasks, pageNumber, pageSize);

        // Set default values; page size is capped at 50
        int page = (pageNumber != null) ? Math.max(1, pageNumber) : PAGE_NUMBER_DEFAULT;
        // The page number is at least 1 and the page size is clamped to 1..50, with defaults of 1
        // and 20 for null. For example, pageSize 0 gives 1, pageSize 200 gives 50, and pageNumber
        // -3 gives 1.
        int size = (pageSize != null) ? Math.min(Math.max(1, pageSize), 50) : PAGE_SIZE_DEFAULT;

        // Get all filtered tasks
        List<TaskModel> filteredTasks = getFilteredTasks(status, type, createdBy, name, description,
                startTimeGt, startTimeLt, updateTimeGt, updateTimeLt,
                endTimeGt, endTimeLt, resourceId, resourceType, includeSystemTasks);

        // Calculate pagination metadata
        int totalElements = filteredTasks.size();
        // The page count rounds up. For example, 45 tasks with size 20 give 3 pages, and 0 tasks
        // give 0 pages.
        int totalPages = (int) Math.ceil((double) totalElements / size);

        // Apply pagination
        int startIndex = (page - 1) * size;
        int endIndex = Math.min(startIndex + size, totalElements);

        List<TaskModel> pagedTasks;
        // A page past the end returns an empty list, while the metadata still reports the real
        // totals. Paging is done in memory after all filtering, so the whole filtered list is
        // built on every call.
        if (startIndex >= totalElements) {
            pagedTasks = List.of(); // Empty page if out of bounds
        } else {
            // subList returns a view backed by filteredTasks, not a copy.
            pagedTasks = filteredTasks.subList(startIndex, endIndex);
        }

        // Create page metadata
        PageMetadata pageMetadata = new PageMetadata();
        pageMetadata.setPageNumber(page);
        pageMetadata.setPageSize(size);
        pageMetadata.setTotalElements(totalElements);
        pageMetadata.setTotalPages(totalPages);

        log.info("totalPages {} totalElements {}", totalPages, totalElements);

        return new PageOfTaskModel(pagedTasks, pageMetadata);
    }

    /**
     * Gets all filtered tasks without pagination.
     * This method contains the core filtering and processing logic.
     *
     * @param status          the task status to filter by
     * @param type            the task type to filter by
     * @param createdBy       the user who created the task to filter by
     * @param name            the task name to filter by (matched case-insensitively)
     * @param description     the task description to filter by
     * @param startTimeGt     filter tasks with start time after this date
     * @param startTimeLt     filter tasks with start time before this date
     * @param updateTimeGt    filter tasks with update time after this date
     * @param updateTimeLt    filter tasks with update time before this date
     * @param endTimeGt       filter tasks with end time after this date
     * @param endTimeLt       filter tasks with end time before this date
     * @param resourceId      the resource id to filter by
     * @param resourceType    the resource type to filter by
     * @param includeSystemTasks whether to include system tasks
     * @return list of filtered task models
     */
    @Override
    public List<TaskModel> getFilteredTasks(String status, String type, String createdBy, String name,
                                           String description, OffsetDateTime startTimeGt, OffsetDateTime startTimeLt,
                                           OffsetDateTime updateTimeGt, OffsetDateTime updateTimeLt,
                                           OffsetDateTime endTimeGt, OffsetDateTime endTimeLt,
                                           String resourceId, String resourceType, boolean includeSystemTasks) {
        log.info("invoked filtering tasks without pagination");
        
        // Normalize name to lowercase for case-insensitive matching
        name = StringUtils.isBlank(name) ? null : name.toLowerCase();

        // Use query that doesn't apply pagination at DB level
        List<TaskMetadataEntity> allMetadataEntities = taskMetadataRepository
                .findTasksWithFilters(type, createdBy, name, resourceId, resourceType, includeSystemTasks);

        // Convert entities to models
        List<TaskModel> filteredTasks = allMetadataEntities.stream()
                .map(entity -> {
                    // Each entity is loaded with details, because the status and time filters
                    // below need the full model. One remote or orchestrator read is made per
                    // matching row.
                    try {
                        // Fetch task with details, as filtering requires access to task status and metadata
                        return getTaskModelFromEntity(entity, true);
                    } catch (EntityNotFoundException entityNotFoundException) {
                        // Exception if the task is not found in the service
                        log.error("Filtered task with id {} not found in service {}, skip the task",
                                entity.getId(), taskOrchestratorProperties.getServiceIdentifier());
                        // A task whose workflow cannot be found is skipped instead of failing the
                        // whole listing. Any other exception still propagates.
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .filter(task -> status == null || status.equals(task.getStatus().toString()))
                .filter(task -> description == null || (task.getDescription() != null &&
                        task.getDescription().getDefaultMessage().toLowerCase().contains(description.toLowerCase())))
                .filter(task -> startTimeGt == null || task.getStartTime() == null ||
                        task.getStartTime().isAfter(startTimeGt))
                .filter(task -> startTimeLt == null || task.getStartTime() == null ||
                        task.getStartTime().isBefore(startTimeLt))
                .filter(task -> updateTimeGt == null || task.getUpdateTime() == null ||
                        task.getUpdateTime().isAfter(updateTimeGt))
                .filter(task -> updateTimeLt == null || task.getUpdateTime() == null ||
                        task.getUpdateTime().isBefore(updateTimeLt))
                .filter(task -> endTimeGt == null || task.getEndTime() == null ||
                        task.getEndTime().isAfter(endTimeGt))
                .filter(task -> endTimeLt == null || task.getEndTime() == null ||
                        task.getEndTime().isBefore(endTimeLt))
                .map(this::stripTaskDetails)
                .collect(Collectors.toList());

        // Sort by start time (most recent first)
        filteredTasks.sort(Comparator.comparing(TaskModel::getStartTime,
                Comparator.nullsFirst(Comparator.reverseOrder())));

        return filteredTasks;
    }

    private TaskModel getTaskModelFromEntity(TaskMetadataEntity taskMetadataEntity, boolean includeTaskDetails) {
        UUID taskId = taskMetadataEntity.getId();
        // The dispatch order matters: a task with a target SDDC service id is read from the SDDC
        // service path even if it also has a cron expression. Only the remaining tasks are read
        // from Conductor.
        if (taskMetadataEntity.getTargetSddcServiceId() != null) {
            return sddcServiceTaskService.getSddcServiceTask(taskMetadataEntity.getId(), includeTaskDetails);
        } else if (taskMetadataEntity.getCronScheduleExpression() != null) {
            log.debug("Delegating cron task retrieval to TaskSchedulerService for task: {}", taskId);
            return taskSchedulerService.getCronSchedulerTask(taskId, taskMetadataEntity, includeTaskDetails);
        }

        Workflow conductorWorkflow = conductorInternalService
                .getWorkflowByIdForService(taskMetadataEntity.getServiceIdentifier(),
                        taskMetadataEntity.getId().toString(),
                        includeTaskDetails);
        TaskModel taskModel = ConductorUtils.toTaskModel(taskMetadataEntity, conductorWorkflow);

        // Without details, no flattening or step population is done, and the bare model is
        // returned.
        if (!includeTaskDetails) {
            return taskModel;
        }

        // Flatten sub-workflow tasks for services that support it (for example 'build')
        String serviceIdentifier = taskMetadataEntity.getServiceIdentifier();
        // Flattening applies only to the service identifiers in FLATTENING_SUPPORTED_SERVICES.
        // Tasks of other services keep their SUB_WORKFLOW entries as they are.
        if (FLATTENING_SUPPORTED_SERVICES.contains(serviceIdentifier)) {
            List<Task> updateTasks = flattenSubWorkflowTasks(
                    conductorWorkflow, serviceIdentifier, conductorInternalService);
            // This replaces the workflow's task list in place before steps and messages are built
            // from it, so the flattened view is what populateTaskStepsAndMessages sees.
            conductorWorkflow.setTasks(updateTasks);
        }
        ConductorUtils.populateTaskStepsAndMessages(taskModel, conductorWorkflow,
                conductorInternalTaskService, this::fetchChildTaskWithStages);
        return taskModel;
    }

    /**
     * Flattens sub-workflow hierarchy by replacing SUB_WORKFLOW tasks with their child tasks.
     * Uses an iterative depth-first traversal with a deque instead of recursion.
     * Only SUB_WORKFLOW tasks are expanded; other task types are kept as-is.
     *
     * @param conductorWorkflow     the root workflow to flatten
     * @param serviceIdentifier     the orchestrator identifier for fetching sub-workflows
     * @param conductorInternalService the service to fetch sub-workflow details
     * @return flattened list of tasks from the entire workflow hierarchy
     */
    List<Task> flattenSubWorkflowTasks(Workflow conductorWorkflow,
                                       String serviceIdentifier,
                                       ConductorInternalService conductorInternalService) {
        // Return empty list if there is no workflow or there are no tasks
        if (conductorWorkflow == null || CollectionUtils.isEmpty(conductorWorkflow.getTasks())) {
            return Collections.emptyList();
        }

        List<Task> flattenedTasks = new ArrayList<>();

        // Iterative DFS using a deque as stack to handle nested sub-workflows
        Deque<Task> taskQueue = new ArrayDeque<>(conductorWorkflow.getTasks());

        while (!taskQueue.isEmpty()) {
            Task task = taskQueue.pollFirst();

            if (isExpandable(task)) {
                // Expand sub-workflow by adding its child tasks
                List<Task> nestedTasks = fetchSubWorkflowTasks(task, serviceIdentifier, conductorInternalService);
                log.trace("Replacing {} : {}-{}-{} with {} tasks",
                        task.getTaskType(), task.getTaskDefName(), task.getReferenceTaskName(),
                        task.getSubWorkflowId(), nestedTasks.size());
                if (CollectionUtils.isNotEmpty(nestedTasks)) {
                    // Add nested tasks to front of queue (maintains logical ordering)
                    for (int i = nestedTasks.size() - 1; i >= 0; i--) {
                        taskQueue.addFirst(nestedTasks.get(i));
                    }
                    // An expanded SUB_WORKFLOW task is dropped in favour of its children. Only a
                    // sub-workflow with no children, or one whose fetch failed, reaches the add
                    // below and is kept as a single entry.
                    continue;
                }
            }
            // Keep non-sub-workflow tasks or empty sub-workflows as-is
            flattenedTasks.add(task);
        }

        return flattenedTasks;
    }

    /**
     * Checks if a task should be expanded into child tasks.
     * Only SUB_WORKFLOW tasks with valid sub-workflow IDs are expandable.
     */
    private boolean isExpandable(Task task) {
        // A SUB_WORKFLOW task without a sub-workflow id has nothing to fetch, so it is kept as a
        // leaf.
        return FLATTENABLE_TASK_TYPE.equals(task.getTaskType()) &&
               task.getSubWorkflowId() != null;
    }

    /**
     * Fetches tasks from a sub-workflow using its workflow ID.
     * Returns empty list on failure.
     */
    private List<Task> fetchSubWorkflowTasks(Task task,
                                             String serviceIdentifier,
                                             ConductorInternalService conductorInternalService) {
        try {
            Workflow subWorkflow = conductorInternalService
                .getWorkflowByIdForService(serviceIdentifier, task.getSubWorkflowId(), true);
            // A null sub-workflow gives an empty list, so the parent task is kept unexpanded
            // rather than lost.
            return subWorkflow != null ? subWorkflow.getTasks() : Collections.emptyList();
        } catch (Exception e) {
            log.warn("Failed to expand sub-workflow {}: {}", task.getSubWorkflowId(), e.getMessage());
            return Collections.emptyList();  // Skip failed sub-workflows
        }
    }

    /**
     * Fetches a child task and converts it to TaskModel with stages populated.
     * This method handles both Conductor workflows and SDDC service tasks.
     *
     * @param childTaskId the UUID of the child task to fetch
     * @return TaskModel with stages populated, or null if fetch fails
     */
    private TaskModel fetchChildTaskWithStages(UUID childTaskId) {
        // Every failure, including a missing row, yields null instead of an exception, so one
        // broken child does not fail its parent's read.
        try {
            // Fetch the child task entity
            TaskMetadataEntity childEntity = taskMetadataRepository.findById(childTaskId).orElse(null);
            if (childEntity == null) {
                log.warn("Child task entity not found for ID: {}", childTaskId);
                return null;
            }
            // SDDC service children are read from their own service, not from Conductor.
            if (childEntity.getTargetSddcServiceId() != null) {
                TaskModel sddcServiceTask = sddcServiceTaskService.getSddcServiceTask(childEntity.getId(), true);
                log.trace("Detect SDDC Service task with ID = {}", childEntity.getId());
                return sddcServiceTask;
            }
            // Fetch the child workflow from Conductor with full details
            Workflow childWorkflow = conductorInternalService
                    .getWorkflowByIdForService(childEntity.getServiceIdentifier(),
                            childTaskId.toString(),
                            true);

            // Conductor task
            TaskModel childTask = ConductorUtils.toTaskModel(childEntity, childWorkflow);
            ConductorUtils.populateTaskStepsAndMessages(childTask, childWorkflow,
                    conductorInternalTaskService, null);  // null prevents recursion
            return childTask;
        } catch (Exception e) {
            log.error("Error fetching child task {}", childTaskId, e);
            return null;
        }
    }

    /**
     * Strips task details for optimized responses.
     * Removes steps, stages, sub-tasks, messages and result.
     */
    private TaskModel stripTaskDetails(TaskModel task) {
        // The retriable flag is read before toBuilder and set again, so it survives in the
        // stripped model while steps, stages, sub-tasks, messages and result are cleared.
        Boolean retriable = task.getRetriable();
        return task.toBuilder()
                .retriable(retriable)
                .steps(null)
                .stages(null)
                .subTasks(null)
                .messages(null)
                .result(null)
                .build();
    }

    @Override
    public TaskModel retryTask(UUID taskId) {
        log.info("Retrying task {}", taskId);
        try {
            // The task is read first so the retriable check also applies to tasks owned by another
            // service, since getTask routes those. A missing task fails here, before any retry is
            // attempted.
            TaskModel task = getTask(taskId, true);
            if (!task.getRetriable()) {
                throw new InvalidInputException("Task " + taskId + " is not in a retryable state. "
                        + "Current status: " + task.getStatus()
                        + ". Retriable states: " + TaskModel.RETRIABLE_STATES);
            }
            TaskMetadataEntity taskMetadata = taskMetadataRepository.findById(taskId)
                    .orElseThrow(() -> new EntityNotFoundException("Task not found: " + taskId));

            if (!taskRoutingService.isLocalTask(taskMetadata)) {
                log.info("Task {} belongs to another service, routing retry request", taskId);
                return taskRoutingService.routeRetryTask(taskId, taskMetadata);
            }

            // SDDC service tasks have their own retry path and return its result directly,
            // skipping the re-read below.
            if (taskMetadata.getTargetSddcServiceId() != null) {
                return sddcServiceTaskService.retrySddcServiceTask(taskId);
            } else {
                workflowService.retryWorkflow(taskId.toString(), true);
            }

            log.info("Retried task {} from failed stage", taskId);
            return getTask(taskId, true);
        } catch (NotFoundException e) {
            log.error("Failed to retry task {}", taskId, e);
            throw new EntityNotFoundException("Task not found: " + taskId, e);
        } catch (EntityNotFoundException | InvalidInputException | TaskOrchestratorException e) {
            log.error("Failed to retry task {}", taskId, e);
            throw e;
        } catch (Exception e) {
            log.error("Failed to retry task {}", taskId, e);
            throw new TaskOrchestratorException("Failed to retry task: " + e.getMessage(), e);
        }
    }

    @Override
    public TaskModel cancelTask(UUID taskId) {
        log.info("Cancelling task {}", taskId);
        try {
            // The lighter read without details is enough for the cancellable check.
            TaskModel task = getTask(taskId, false);
            if (!task.isCancellable()) {
                throw new InvalidInputException("Task " + taskId + " is not in a cancellable state. "
                        + "Current status: " + task.getStatus()
                        + ". Cancellable states: " + TaskModel.CANCELLABLE_STATES);
            }
            TaskMetadataEntity taskMetadata = taskMetadataRepository.findById(taskId)
                    .orElseThrow(() -> new EntityNotFoundException("Task not found: " + taskId));

            if (!taskRoutingService.isLocalTask(taskMetadata)) {
                log.info("Task {} belongs to another service, routing cancel request", taskId);
                return taskRoutingService.routeCancelTask(taskId, taskMetadata);
            }

            String reason = "Task cancelled by user";
            // Termination goes through Conductor with a fixed reason text, whoever initiated the
            // cancel.
            workflowService.terminateWorkflow(taskId.toString(), reason);

            log.info("Cancelled task {}", taskId);
            return getTask(taskId, false);
        } catch (NotFoundException e) {
            log.error("Failed to cancel task {}", taskId, e);
            throw new EntityNotFoundException("Task not found: " + taskId, e);
        } catch (EntityNotFoundException | InvalidInputException | TaskOrchestratorException e) {
            log.error("Failed to cancel task {}", taskId, e);
            throw e;
        } catch (Exception e) {
            log.error("Failed to cancel task {}", taskId, e);
            throw new TaskOrchestratorException("Failed to cancel task: " + e.getMessage(), e);
        }
    }

    @Override
    public TaskModel markTaskAsNotRetryable(UUID taskId) {
        log.info("Marking task {} as not retryable", taskId);
        try {
            TaskMetadataEntity taskMetadata = taskMetadataRepository.findById(taskId)
                    .orElseThrow(() -> new EntityNotFoundException("Task not found: " + taskId));
            // When additionalDetails is null, a new map is attached to the entity before the flag
            // is put, so the save below persists it.
            Map<String, Object> additionalDetails = taskMetadata.getAdditionalDetails();
            if (additionalDetails == null) {
                additionalDetails = new HashMap<>();
                taskMetadata.setAdditionalDetails(additionalDetails);
            }
            // Only the metadata row is marked; the Conductor workflow itself is not changed.
            additionalDetails.put("notRetryable", true);
            taskMetadataRepository.save(taskMetadata);

            log.info("Marked task {} as not retryable", taskId);
            return getTask(taskId, false);
        } catch (EntityNotFoundException e) {
            log.error("Failed to mark task {} as not retryable", taskId, e);
            throw e;
        } catch (Exception e) {
            log.error("Failed to mark task {} as not retryable", taskId, e);
            throw new TaskOrchestratorException("Failed to mark task as not retryable: " + e.getMessage(), e);
        }
    }

    @Override
    public String getAuthenticatedInitiator(boolean isSystemTask, final String taskType) {
        // The initiator is resolved in this order: system flag, missing authentication, blank
        // principal, "internal-system" principal, Vsp token type, non-blank acct claim, then the
        // principal name.
        if (isSystemTask) {
            return SYSTEM_USER;
        }
        try {
            // Retrieves the initiator from the security context
            Authentication authentication = SecurityContextHolder
                    .getContext()
                    .getAuthentication();
            if (authentication == null) {
                log.warn("Unable to retrieve the initiator of the task or resource type {}.", taskType);
                // Returning null leaves createdBy empty for the caller to store; it is not an
                // error.
                return null;
            }

            final String principal = authentication.getName();
            log.debug("Authentication principal was found to be {} for task type {}", principal, taskType);
            if (StringUtils.isBlank(principal)) {
                log.warn("Authentication exists but principal is null or empty for task type {}.", taskType);
                return null;
            }
            if ("internal-system".equals(principal)) {
                return SYSTEM_USER;
            }

            if (authentication.getDetails() instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> details = (Map<String, Object>) authentication.getDetails();
                // A tokenType or acct value that is not a String throws ClassCastException, which
                // the catch below turns into a null initiator.
                final String tokenType = (String) details.get("tokenType");
                if ("Vsp".equals(tokenType)) {
                    log.debug("Token Type was found to be VSP_TOKEN for task type {}", taskType);
                    return SYSTEM_USER;
                }
                // From the token details, retrieve the value of claim with key "acct"
                String acct = (String) details.get("acct");
                log.debug("Claim acct was found to be {} for task type {}", acct, taskType);
                if (StringUtils.isNotBlank(acct)) {
                    return acct;
                }
            }

            // Fallback to principal name
            log.debug("Using the fallback initiator to be {} for task type {}", principal, taskType);
            return principal;
        } catch (Exception e) {
            log.warn("Unable to retrieve the initiator of the task or resource type " + taskType, e);
            return null;
        }
    }

    @Override
    public synchronized void deleteTasks(Set<UUID> taskIds) {
        if (CollectionUtils.isEmpty(taskIds)) {
            log.debug("Skipped cleanup of tasks with empty task ids provided");
            return;
        }
        // Separate out failed task ids for tracking the result
        Set<UUID> failedTaskIdsToDelete = new HashSet<>();
        // Every id is attempted even after a failure. The failures are collected and reported
        // together in one exception at the end.
        taskIds.stream()
                .forEach(taskId -> {
                    try {
                        // The workflow is deleted before the metadata row, so a failed workflow
                        // delete leaves the row in place for a later retry. The false argument
                        // asks Conductor not to archive the workflow.
                        workflowService.deleteWorkflow(taskId.toString(), false);
                        taskMetadataRepository.deleteById(taskId);
                        log.info("completed deleting task id {}", taskId);
                        
                    } catch (NotFoundException e) {
                        // A task with no Conductor workflow, such as a cron or SDDC service task,
                        // still has its metadata row removed.
                        log.debug("No Conductor workflow found for task {}, removing task metadata only", taskId);
                        try {
                            taskMetadataRepository.deleteById(taskId);
                        } catch (Exception innerEx) {
                            log.error("Failed to delete metadata after workflow was not found", innerEx);
                            failedTaskIdsToDelete.add(taskId);
                        }
                    } catch (Exception e) {
                        log.error("Failed clean up of the task {}", taskId, e);
                        failedTaskIdsToDelete.add(taskId);
                    }
                });

        if (CollectionUtils.isNotEmpty(failedTaskIdsToDelete)) {
            log.warn("Failed deleting task ids {}", failedTaskIdsToDelete);
            throw new TaskOrchestratorException("Failed cleanup of taskIds: " + failedTaskIdsToDelete);
        }
    }
}
