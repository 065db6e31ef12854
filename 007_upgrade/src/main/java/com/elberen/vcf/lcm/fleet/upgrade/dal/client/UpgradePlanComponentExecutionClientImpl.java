package com.elberen.vcf.lcm.fleet.upgrade.dal.client;

import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.UpgradePlanComponentExecutionRepository;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentExecutionEntity;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentExecutionId;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper.UpgradePlanComponentExecutionMapper;
import com.elberen.vcf.lcm.fleet.upgrade.dal.util.BatchUpdateSqlStrategy;
import com.elberen.vcf.lcm.fleet.upgrade.dal.util.BatchUpdateUtil;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionType;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.hibernate.Session;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;

@Component
@Slf4j
@Validated
@Transactional
@RequiredArgsConstructor
public class UpgradePlanComponentExecutionClientImpl implements UpgradePlanComponentExecutionClient {

   /**
    * Used for the single-row and derived queries. The batch methods below go to JDBC through the
    * strategy instead.
    */
   private final UpgradePlanComponentExecutionRepository upgradePlanComponentExecutionRepository;
   private final BatchUpdateSqlStrategy batchUpdateSqlStrategy;

   @PersistenceContext
   private EntityManager entityManager;

   @Override
   public ComponentExecution saveUpgradePlanComponentExecution(ComponentExecution componentExecution) {
      log.info("Saving new ComponentExecution for execution ID: {} and component ID: {}",
         componentExecution.getExecutionId(), componentExecution.getComponentId());

      UpgradePlanComponentExecutionEntity newExecutionEntity =
            UpgradePlanComponentExecutionMapper.INSTANCE.toEntity(componentExecution);
      UpgradePlanComponentExecutionEntity savedExecutionEntity =
            upgradePlanComponentExecutionRepository.save(newExecutionEntity);

      log.debug("Saved ComponentExecution for execution ID: {} and component ID: {}",
         savedExecutionEntity.getId().getExecutionId(), savedExecutionEntity.getId().getComponentId());

      return UpgradePlanComponentExecutionMapper.INSTANCE.toModel(savedExecutionEntity);
   }

   @Override
   public Collection<ComponentExecution> saveAllUpgradePlanComponentExecutions(UUID executionId,
         Collection<ComponentExecution> componentExecutions) {
      log.info("Attempting to bulk save {} componentExecutions for execution ID: {}", componentExecutions.size(),
         executionId);
      //the component execution objects must contain the executionId matching the executionId to be saved to ensure
      // the right executionId
      for (ComponentExecution compExec : componentExecutions) {
         // Every entry is checked before anything is saved, so one mismatched executionId rejects
         // the whole batch with nothing written. A null executionId argument throws a
         // NullPointerException here, but only if the collection is not empty.
         if (!executionId.equals(compExec.getExecutionId())) {
            log.error("Bulk save failed, component {} has executionId {} but expected {}",
               compExec.getComponentId(), compExec.getExecutionId(), executionId);
            throw new IllegalArgumentException("componentExecution for component ID " + compExec.getComponentId() +
                  " has execution ID " + compExec.getExecutionId() + " not match with execution ID " + executionId
                  + " for the bulk save");
         }
      }

      List<UpgradePlanComponentExecutionEntity> entitiesToSave = componentExecutions.stream()
            .map(UpgradePlanComponentExecutionMapper.INSTANCE::toEntity)
            .collect(Collectors.toList());

      List<UpgradePlanComponentExecutionEntity> savedEntities =
            upgradePlanComponentExecutionRepository.saveAll(entitiesToSave);

      log.debug("Bulk saved {} componentExecutions for execution ID: {}", savedEntities.size(), executionId);

      return UpgradePlanComponentExecutionMapper.INSTANCE.toModelList(savedEntities);
   }

   @Transactional(readOnly = true)
   @Override
   public Optional<ComponentExecution> getUpgradePlanComponentExecution(UUID executionId, UUID componentId) {
      log.debug("Retrieving ComponentExecution for execution ID: {} component ID: {}", executionId, componentId);

      // The entity key is composite: executionId together with componentId identify one row.
      UpgradePlanComponentExecutionId id = new UpgradePlanComponentExecutionId(executionId, componentId);

      //findById already return an empty optional if no component found.
      Optional<UpgradePlanComponentExecutionEntity> componentExecutionById =
            upgradePlanComponentExecutionRepository.findById(id);

      log.debug("Found ComponentExecution for Execution ID: {} and Component ID: {}? {}",
         executionId, componentId, componentExecutionById.isPresent());

      return componentExecutionById.map(UpgradePlanComponentExecutionMapper.INSTANCE::toModel);
   }

   @Override
   @Transactional(readOnly = true)
   public Collection<ComponentExecution> getUpgradePlanComponentExecutionsByExecutionId(UUID executionId) {
      log.debug("Retrieving ComponentExecutions for execution ID: {}", executionId);

      List<UpgradePlanComponentExecutionEntity> byIdExecutionId =
            upgradePlanComponentExecutionRepository.findById_ExecutionId(executionId);
      log.debug("Found {} componentExecutions for execution ID: {}", byIdExecutionId.size(), executionId);
      return UpgradePlanComponentExecutionMapper.INSTANCE.toModelList(byIdExecutionId);
   }

   @Override
   @Transactional(readOnly = true)
   public Collection<ComponentExecution> getUpgradePlanComponentExecutionsByComponentId(UUID componentId) {
      log.debug("Retrieving ComponentExecutions for componentId: {}", componentId);

      List<UpgradePlanComponentExecutionEntity> byIdComponentId =
            upgradePlanComponentExecutionRepository.findById_ComponentId(componentId);

      log.debug("Found {} componentExecutions for componentId: {}", byIdComponentId.size(), componentId);

      return UpgradePlanComponentExecutionMapper.INSTANCE.toModelList(byIdComponentId);
   }

   @Override
   @Transactional(readOnly = true)
   public Map<java.util.UUID, List<ComponentExecution>> getUpgradePlanComponentExecutionsByComponentIds(
         List<java.util.UUID> componentIds) {
      log.debug("Retrieving ComponentExecutions for {} componentIds", componentIds.size());

      // An empty list returns an immutable map without querying; the IN query is not run with an
      // empty list.
      if (componentIds.isEmpty()) {
         log.debug("Empty componentIds list provided, returning empty map");
         return Map.of();
      }

      List<UpgradePlanComponentExecutionEntity> allExecutions =
            upgradePlanComponentExecutionRepository.findById_ComponentIdInOrderedByComponentId(componentIds);

      log.debug("Found {} componentExecutions for {} componentIds", allExecutions.size(), componentIds.size());

      // Components with no executions get no key in the result, so callers must expect missing
      // keys rather than empty lists.
      Map<java.util.UUID, List<ComponentExecution>> executionsByComponentId = groupExecutionsByComponentId(allExecutions);

      log.debug("Grouped executions into {} component groups", executionsByComponentId.size());
      return executionsByComponentId;
   }

   /**
    * Groups ComponentExecution entities by componentId in a single pass.
    * Takes advantage of the fact that entities are ordered by componentId for efficient grouping.
    */
   private Map<java.util.UUID, List<ComponentExecution>> groupExecutionsByComponentId(
         List<UpgradePlanComponentExecutionEntity> componentExecutions) {

      // A LinkedHashMap keeps components in the order the repository returned them, which is
      // componentId order.
      Map<java.util.UUID, List<ComponentExecution>> groupedExecutions = new LinkedHashMap<>(); //order of keys
      // maintained
      java.util.UUID currentComponentId = null;
      List<ComponentExecution> currentComponentExecutions = null;

      for (UpgradePlanComponentExecutionEntity entity : componentExecutions) {
         java.util.UUID componentId = entity.getId().getComponentId();

         // If we encounter a new componentId, start a new group
         if (!componentId.equals(currentComponentId)) {
            currentComponentId = componentId;
            currentComponentExecutions = new ArrayList<>();
            groupedExecutions.put(componentId, currentComponentExecutions);
         }

         // Convert entity to model and add to current group
         com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution execution =
               UpgradePlanComponentExecutionMapper.INSTANCE.toModel(entity);
         // currentComponentExecutions is never null here, because the first entity always differs
         // from the initial null currentComponentId and so opens a group.
         currentComponentExecutions.add(execution);
      }

      return groupedExecutions;
   }

   @Override
   @Transactional(readOnly = true)
   public Collection<ComponentExecution> getUpgradePlanComponentExecutionsByStatus(
         ComponentExecutionStatus status) {
      log.debug("Retrieving ComponentExecutions with execution Status: {}", status);

      List<UpgradePlanComponentExecutionEntity> executions =
            upgradePlanComponentExecutionRepository.findByExecutionStatus(status);

      log.debug("Found {} ComponentExecutions with execution status: {}", executions.size(), status);

      return UpgradePlanComponentExecutionMapper.INSTANCE.toModelList(executions);
   }

   @Override
   public ComponentExecution updateComponentExecutionStatus(UUID executionId, UUID componentId,
         ComponentExecutionStatus newStatus) {
      log.info("Updating excution status for ComponentExecution execution ID: {} component ID: {}) to "
               + "status: {}",
         executionId, componentId, newStatus);

      int componentsUpdated = upgradePlanComponentExecutionRepository.updateExecutionStatus(executionId, componentId,
            newStatus);

      // Zero rows means no record with this composite key exists, and the caller gets an exception
      // instead of a result. Since executionId and componentId together form the key, at most one
      // row can match.
      if (componentsUpdated == 0) {
         log.warn("ComponentExecution execution ID: {} component ID: {} NOT found for status update",
            executionId, componentId);
         throw new IllegalArgumentException(
            "ComponentExecution execution ID: " + executionId + ", componentId: " + componentId
               + " NOT found for status update");
      }

      log.info(
         "Updated status for ComponentExecution execution ID: {}, "
               + "componentId: {} to {}. Components updated: {}", executionId, componentId, newStatus,
         componentsUpdated);

      //componentsUpdated must be 1
      return getUpgradePlanComponentExecution(executionId, componentId).get();
   }

   @Override
   public int updateAllComponentExecutionStatusesByExecutionId(UUID executionId, ComponentExecutionStatus newStatus) {
      log.debug("bulk update all ComponentExecutions for execution ID: {} to execution status: {}",
         executionId, newStatus);
         
      int updatedCount = upgradePlanComponentExecutionRepository.updateAllExecutionStatusesByExecutionId(executionId,
            newStatus);

      log.debug("bulk updated {} ComponentExecutions for execution ID: {} to execution status: {}",
         updatedCount, executionId, newStatus);
      // Zero is returned, not thrown, when the execution has no component rows.
      return updatedCount;
   }

   @Override
   public ComponentExecution updatePreCheckTaskId(UUID executionId, UUID componentId, UUID preCheckTaskId) {
      log.info("updating precheck task Id for componentExecution execution ID: {} component ID: {} to: {}",
         executionId, componentId, preCheckTaskId);

      int componentsUpdated = upgradePlanComponentExecutionRepository.updatePreCheckTaskId(executionId, componentId,
            preCheckTaskId);
      // The same not-found rule as the status update applies: zero updated rows causes an
      // exception instead of a return.
      if (componentsUpdated == 0) {
         log.warn("ComponentExecution execution ID: {}, componentId: {} not found for pre-check task ID update.",
            executionId, componentId);
         throw new IllegalArgumentException(
            "ComponentExecution execution ID: " + executionId + " componentId: " + componentId
               + " not found for pre-check task ID update.");
      }

      log.info(
         "updated pre-check task ID for ComponentExecution Execution ID: {} componentId: {} to {}. Components updated: {}",
         executionId, componentId, preCheckTaskId, componentsUpdated);
      //can't have componentsUpdated > 1
      return getUpgradePlanComponentExecution(executionId, componentId).get();
   }

   @Override
   public ComponentExecution updateUpgradeTaskId(UUID executionId, UUID componentId, UUID upgradeTaskId) {
      log.info("updating upgradeTaskId task Id for componentExecution execution ID: {} component ID: {} to: {}",
         executionId, componentId, upgradeTaskId);

      int componentsUpdated = upgradePlanComponentExecutionRepository.updateUpgradeTaskId(executionId, componentId,
            upgradeTaskId);

      // The same not-found rule applies here: zero updated rows causes an exception.
      if (componentsUpdated == 0) {
         log.warn("ComponentExecution execution ID: {}, componentId: {} not found for upgradeTaskId ID update.",
            executionId, componentId);
         throw new IllegalArgumentException(
            "ComponentExecution execution ID: " + executionId + " componentId: " + componentId
               + " NOT found for upgradeTask update.");
      }
      log.info(
         "updated upgradeTaskId task ID for ComponentExecution execution ID: {} "
               + "componentId: {} to {} components updated: {}",
         executionId, componentId, upgradeTaskId, componentsUpdated);
      return getUpgradePlanComponentExecution(executionId, componentId).get();
   }

   @Override
   @Transactional(readOnly = true)
   public Collection<ComponentExecution> getUpgradePlanComponentExecutionsByExecutionIdAndStatus(
         UUID executionId, List<ComponentExecutionStatus> statuses) {
      log.debug("Retrieving ComponentExecutions for execution ID: {} with execution status: {}", executionId,
            statuses);
      List<UpgradePlanComponentExecutionEntity> executions =
            upgradePlanComponentExecutionRepository.findById_ExecutionIdAndExecutionStatusIn(executionId, statuses);
      log.debug("Found {} ComponentExecutions for execution ID: {} with execution status: {}", executions.size(),
            executionId, statuses);

      return UpgradePlanComponentExecutionMapper.INSTANCE.toModelList(executions);
   }

   /**
    * Batch updates execution statuses for multiple ComponentExecutions in a single SQL query.
    *
    * The update runs on the session's JDBC connection within the current transaction.
    *
    * @param executionId The execution ID for all components
    * @param componentStatusMap Map of componentId to new status
    * @return Number of records updated
    */
   @Override
   @Transactional(isolation = Isolation.READ_COMMITTED)
   public int batchUpdateComponentExecutionStatuses(java.util.UUID executionId,
         Map<java.util.UUID, ComponentExecutionStatus> componentStatusMap) {

      if (componentStatusMap == null || componentStatusMap.isEmpty()) {
         log.debug("Empty componentStatusMap provided, skipping batch update");
         return 0;
      }

      log.debug("Batch updating execution statuses for {} components in execution {} using single SQL query",
         componentStatusMap.size(), executionId);

      // Sort status map by componentId to ensure consistent ordering for deterministic locking order
      Map<java.util.UUID, ComponentExecutionStatus> sortedStatusMap = new TreeMap<>(componentStatusMap);

      // Convert maps to lists, sorted by componentId for consistent SQL parameter ordering
      List<java.util.UUID> componentIds = new ArrayList<>(sortedStatusMap.keySet());
      // Each status is stored by its enum name, at the same index as its componentId, so the array
      // parameters pair up position by position; renaming an enum constant changes the stored
      // value.
      List<String> executionStatuses = componentIds.stream()
            .map(componentId -> sortedStatusMap.get(componentId).name())
            .collect(Collectors.toList());

      try {
         // Use doReturningWork to get the result from JDBC batch update within the transaction
         Session session = entityManager.unwrap(Session.class);
         // The update runs on the JDBC connection of the current Hibernate session, so it commits
         // or rolls back with the rest of this transaction. Unlike the combined update below,
         // nothing is flushed or cleared around it, so entities already loaded keep their old
         // status.
         return session.doReturningWork(connection -> {
            BatchUpdateSqlStrategy.BatchUpdateContext context =
                  batchUpdateSqlStrategy.prepareBatchUpdateExecutionStatuses(
                        componentIds, executionStatuses, executionId);

            return BatchUpdateUtil.executeBatchUpdate(connection, context.getSql(), context.getArrayParams(),
                  context.getAdditionalParams(),
                  String.format("execution %s (%d components)", executionId, componentStatusMap.size()));
         });

      } catch (Exception e) {
         log.error("Failed to batch update execution statuses for execution {}: {}",
            executionId, e.getMessage(), e);
         // Any failure, checked or not, is rethrown as a RuntimeException, which marks the Spring
         // transaction for rollback.
         throw new RuntimeException("Failed to batch update execution statuses for execution " +
               executionId + ": " + e.getMessage(), e);
      }
   }

   /**
    * Batch updates both execution statuses and task IDs for multiple ComponentExecutions in a single SQL query.
    * This method combines status updates and task ID updates (precheck/upgrade) into a single operation
    * to minimize database round trips.
    *
    * @param executionId The execution ID for all components
    * @param actionType The action type (PRECHECK or APPLY) to determine which task ID column to update
    * @param componentStatusMap Map of componentId to new execution status
    * @param componentTaskMap Map of componentId to task ID (preCheckTaskId or upgradeTaskId based on actionType)
    * @return Number of records updated
    */
   @Override
   @Transactional(isolation = Isolation.READ_COMMITTED)
   public int batchUpdateExecutionStatusesAndTaskIds(java.util.UUID executionId, UpgradePlanActionType actionType,
         Map<java.util.UUID, ComponentExecutionStatus> componentStatusMap,
         Map<java.util.UUID, java.util.UUID> componentTaskMap) {

      // Zero is returned without touching the database only when both maps are null or empty; if
      // either one has entries, the update runs.
      if ((componentStatusMap == null || componentStatusMap.isEmpty()) &&
            (componentTaskMap == null || componentTaskMap.isEmpty())) {
         log.debug("Empty maps provided, skipping combined batch update");
         return 0;
      }

      // Handle null maps by converting to empty maps
      Map<java.util.UUID, ComponentExecutionStatus> statusMap =
            (componentStatusMap != null) ? componentStatusMap : new HashMap<>();
      // Null maps are replaced with empty ones so the union and lookups below need no null checks;
      // the caller's maps are never modified.
      Map<java.util.UUID, java.util.UUID> taskMap = (componentTaskMap != null) ? componentTaskMap : new HashMap<>();

      // Get union of all componentIds from both maps
      // Case 1: statusMap has same size as taskMap - same components in both
      // Case 2: statusMap smaller than taskMap - some components only have tasks (no status update needed)
      // Case 3: statusMap larger than taskMap - some components only have status changes (no task update needed)
      java.util.Set<java.util.UUID> allComponentIds = new java.util.TreeSet<>();
      allComponentIds.addAll(statusMap.keySet());
      allComponentIds.addAll(taskMap.keySet());

      // Sort for deterministic locking order to avoid deadlocks
      List<java.util.UUID> componentIds = new ArrayList<>(allComponentIds);
      List<String> executionStatuses = new ArrayList<>();
      List<java.util.UUID> taskIds = new ArrayList<>();

      // Build aligned lists for all components, handling missing values as null
      for (java.util.UUID componentId : componentIds) {
         // A component present only in the task map gets a null status at its position, and one
         // present only in the status map gets a null task ID, so the three lists stay aligned by
         // index. The SQL strategy must treat a null as "leave unchanged" for that column.
         ComponentExecutionStatus status = statusMap.get(componentId);
         executionStatuses.add(status != null ? status.name() : null);
         taskIds.add(taskMap.get(componentId)); // Returns null if not present
      }

      // Get the appropriate task ID column based on action type
      String taskIdColumn = getTaskIdColumnName(actionType);
      // Any action type other than PRECHECK is labelled "upgrade" here, but getTaskIdColumnName
      // has already rejected everything except PRECHECK and APPLY.
      String operationContext = (actionType == UpgradePlanActionType.PRECHECK) ? "precheck" : "upgrade";

      log.debug("Combined batch updating execution statuses and {} task IDs for {} components in execution {} "
                + "using single SQL query",
         taskIdColumn, componentIds.size(), executionId);

      try {
         // Flush pending changes before the batch update
         entityManager.flush();

         // Execute combined batch update via EntityManager's JDBC connection
         // This ensures it participates in the same transaction as other operations
         Session session = entityManager.unwrap(Session.class);
         int result = session.doReturningWork(connection ->
            batchUpdateSqlStrategy.executeBatchUpdateExecutionStatusesAndTaskIds(
               connection, componentIds, executionStatuses, taskIds, executionId, taskIdColumn, operationContext)
         );

         // Clear entity manager to ensure fresh data after batch update
         entityManager.clear();

         return result;

      } catch (Exception e) {
         log.error("Failed to combined batch update execution statuses and {} task IDs for execution {}: {}",
            taskIdColumn, executionId, e.getMessage(), e);
         throw new RuntimeException("Failed to combined batch update execution statuses and " +
               taskIdColumn + " for execution " + executionId + ": " + e.getMessage(), e);
      }
   }

   /**
    * Gets the appropriate task ID database column name based on the action type.
    *
    * @param actionType The action type (PRECHECK or APPLY)
    * @return The corresponding database column name for task IDs
    */
   private String getTaskIdColumnName(UpgradePlanActionType actionType) {
      // Only PRECHECK and APPLY map to a column; any other type fails before any SQL runs. A null
      // actionType throws a NullPointerException from the switch itself.
      switch (actionType) {
         case PRECHECK:
            return "pre_check_task_id";
         case APPLY:
            return "upgrade_task_id";
         default:
            // This string is returned as a column name, which suggests it is placed into the SQL
            // text rather than bound as a parameter, so only these fixed values may ever be
            // returned.
            throw new IllegalArgumentException("Unsupported action type for task ID update: " + actionType);
      }
   }
}
