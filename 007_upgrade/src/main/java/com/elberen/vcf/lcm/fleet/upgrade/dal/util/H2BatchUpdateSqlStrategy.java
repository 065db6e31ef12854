/*
 * Builds batch updates for H2. The two prepare methods return SQL with an inline VALUES list
 * holding one (?, ?) pair per component, no array parameters, and a callback that binds every
 * placeholder; BatchUpdateUtil.executeBatchUpdate then runs them. The combined status-and-task-ID
 * update has no single-statement context here: its prepare method returns null, and its execute
 * method runs a JDBC batch with one UPDATE per component on the caller's connection. Every list is
 * read by index, so each list must line up with componentIds.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.util;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/**
 * H2 database implementation of BatchUpdateSqlStrategy.
 * Uses VALUES clauses and JDBC batches instead of unnest() array parameters.
 */
@Component
@Conditional(H2DatabaseCondition.class)
@Slf4j
public class H2BatchUpdateSqlStrategy implements BatchUpdateSqlStrategy {

    @Override
    public BatchUpdateContext prepareBatchUpdateExecutionStatuses(List<UUID> componentIds, List<String> executionStatuses, UUID executionId) {
        // We'll create a VALUES clause with all the data
        
        StringBuilder sql = new StringBuilder();
        // The VALUES list is joined as derived table v, so each pair updates the row whose
        // component_id matches; the execution_id filter keeps rows of other executions unchanged.
        sql.append("UPDATE upgrade_plan_component_execution upce ");
        sql.append("SET execution_status = v.status ");
        sql.append("FROM (VALUES ");
        
        // Build the VALUES clause
        StringBuilder valuesClause = new StringBuilder();
        // Adds one "(?, ?)" per component, with a comma before every pair but the first; two
        // components give "(?, ?), (?, ?)".
        for (int i = 0; i < componentIds.size(); i++) {
            if (i > 0) valuesClause.append(", ");
            valuesClause.append("(?, ?)");
        }
        sql.append(valuesClause);
        // Names the derived columns so that SET can read v.status and WHERE can match on
        // v.component_id.
        sql.append(") AS v(component_id, status) ");
        sql.append("WHERE upce.execution_id = ? ");
        sql.append("  AND upce.component_id = v.component_id");
        
        // No array parameters are used for H2
        List<BatchUpdateUtil.ArrayParam> arrayParams = new ArrayList<>();
        
        // The additional params will set the individual values
        java.util.function.BiConsumer<PreparedStatement, List<Array>> additionalParams = (stmt, arrays) -> {
            try {
                // Placeholders are numbered in text order: all pairs first, then the execution ID.
                // With two components, the IDs go to 1 and 3, the statuses to 2 and 4, and
                // executionId to 5.
                int paramIndex = 1;
                for (int i = 0; i < componentIds.size(); i++) {
                    stmt.setObject(paramIndex++, componentIds.get(i));
                    stmt.setString(paramIndex++, executionStatuses.get(i));
                }
                stmt.setObject(paramIndex, executionId);
            } catch (SQLException e) {
                // BiConsumer cannot throw checked exceptions, so the SQLException is wrapped;
                // BatchUpdateUtil catches only SQLException, so this RuntimeException leaves
                // executeBatchUpdate without its error log.
                throw new RuntimeException(e);
            }
        };

        // arrayParams is empty, so BatchUpdateUtil creates no SQL arrays and the callback does all
        // the binding.
        return new BatchUpdateContext(sql.toString(), arrayParams, additionalParams);
    }

    @Override
    public BatchUpdateContext prepareBatchUpdateEligibilityStatuses(List<UUID> componentIds, List<String> eligibilityStatuses, UUID planId) {
        // Has the same shape as the execution-status statement, but targets upgrade_plan_component
        // and filters by plan_id.
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE upgrade_plan_component upc ");
        sql.append("SET eligibility_status = v.status ");
        sql.append("FROM (VALUES ");
        
        StringBuilder valuesClause = new StringBuilder();
        for (int i = 0; i < componentIds.size(); i++) {
            if (i > 0) valuesClause.append(", ");
            valuesClause.append("(?, ?)");
        }
        sql.append(valuesClause);
        sql.append(") AS v(component_id, status) ");
        sql.append("WHERE upc.plan_id = ? ");
        sql.append("  AND upc.component_id = v.component_id");
        
        List<BatchUpdateUtil.ArrayParam> arrayParams = new ArrayList<>();
        
        java.util.function.BiConsumer<PreparedStatement, List<Array>> additionalParams = (stmt, arrays) -> {
            try {
                // planId takes the last index, 2n+1 for n components.
                int paramIndex = 1;
                for (int i = 0; i < componentIds.size(); i++) {
                    stmt.setObject(paramIndex++, componentIds.get(i));
                    stmt.setString(paramIndex++, eligibilityStatuses.get(i));
                }
                stmt.setObject(paramIndex, planId);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        };

        return new BatchUpdateContext(sql.toString(), arrayParams, additionalParams);
    }

    /**
     * Callers must handle a null context here; for H2 the combined update is done by
     * executeBatchUpdateExecutionStatusesAndTaskIds below.
     */
    @Override
    public BatchUpdateContext prepareBatchUpdateExecutionStatusesAndTaskIds(
            List<UUID> componentIds, List<String> executionStatuses, List<UUID> taskIds,
            UUID executionId, String taskIdColumn) {

        // Return null to indicate that individual updates should be used
        return null;
    }

    /**
     * Prepares one UPDATE, binds it once per component, adds each binding to a JDBC batch and
     * returns the sum of the per-entry update counts. SQLExceptions propagate unwrapped, unlike on
     * the BatchUpdateUtil path, and a failure while closing the statement is only logged.
     */
    @Override
    public int executeBatchUpdateExecutionStatusesAndTaskIds(
            Connection connection, List<UUID> componentIds, List<String> executionStatuses,
            List<UUID> taskIds, UUID executionId, String taskIdColumn, String operationContext) throws SQLException {

        java.sql.PreparedStatement batchStmt = null;
        try {
            int totalUpdated = 0;

            // Build the SQL once with placeholders
            String updateSql = "UPDATE upgrade_plan_component_execution " +
                              "SET execution_status = CASE WHEN ? IS NOT NULL THEN ? ELSE execution_status END, " +
                              taskIdColumn + " = COALESCE(?, " + taskIdColumn + ") " +
                              "WHERE execution_id = ? AND component_id = ?";

            // taskIdColumn is spliced into the SQL text as given, so it must name a column of
            // upgrade_plan_component_execution. The status uses two placeholders so that a null
            // status keeps execution_status, and COALESCE keeps the stored task ID when the new
            // one is null.
            batchStmt = connection.prepareStatement(updateSql);

            log.debug("Preparing H2 batch update for execution {} with {} components", executionId, componentIds.size());

            // Count the matching component executions before updating
            try (java.sql.PreparedStatement checkStmt = connection.prepareStatement(
                "SELECT COUNT(*) FROM upgrade_plan_component_execution WHERE execution_id = ? AND component_id IN (" +
                String.join(", ", java.util.Collections.nCopies(componentIds.size(), "?")) + ")")) {
                // The count query binds the execution ID first and then one "?" per component. It
                // only feeds the logs: a count of zero logs a warning, but the update still runs.
                int checkParamIndex = 1;
                checkStmt.setObject(checkParamIndex++, executionId);
                for (UUID componentId : componentIds) {
                    checkStmt.setObject(checkParamIndex++, componentId);
                }

                try (java.sql.ResultSet rs = checkStmt.executeQuery()) {
                    if (rs.next()) {
                        int existingCount = rs.getInt(1);
                        log.debug("Found {} existing component executions for execution {} before batch update", existingCount, executionId);
                        if (existingCount == 0) {
                            log.warn("No component executions found for execution {} - batch update will have no effect", executionId);
                        }
                    }
                }
            }

            // Add all updates to the batch
            for (int i = 0; i < componentIds.size(); i++) {
                UUID componentId = componentIds.get(i);
                String status = executionStatuses.get(i);
                UUID taskId = taskIds.get(i);

                // Each entry binds five placeholders in order: status for the CASE test, status as
                // the new value, task ID, execution ID and component ID. For example, a null
                // status with a set task ID writes only the task ID column.
                int paramIndex = 1;
                // Execution status parameters
                if (status != null) {
                    batchStmt.setString(paramIndex++, status);
                } else {
                    // A typed null makes the IS NOT NULL test see SQL NULL, so the CASE falls back
                    // to the current value.
                    batchStmt.setNull(paramIndex++, java.sql.Types.VARCHAR);
                }
                if (status != null) {
                    batchStmt.setString(paramIndex++, status);
                } else {
                    batchStmt.setNull(paramIndex++, java.sql.Types.VARCHAR);
                }

                // Task ID parameter
                if (taskId != null) {
                    batchStmt.setObject(paramIndex++, taskId);
                } else {
                    batchStmt.setNull(paramIndex++, java.sql.Types.OTHER);
                }

                // WHERE clause parameters
                batchStmt.setObject(paramIndex++, executionId, java.sql.Types.OTHER);
                batchStmt.setObject(paramIndex++, componentId, java.sql.Types.OTHER);

                log.trace("Added batch update: executionId={}, componentId={}, status={}, taskId={}",
                         executionId, componentId, status, taskId);

                // addBatch records the current bindings, so the next iteration can overwrite the
                // same indexes.
                batchStmt.addBatch();
            }

            // Execute the batch
            int[] updateCounts = batchStmt.executeBatch();

            // Check results
            for (int i = 0; i < updateCounts.length; i++) {
                // Update counts come back in the order the entries were added, so index i maps
                // back to componentIds.get(i). A 0 means no row had that execution and component
                // pair.
                int count = updateCounts[i];
                totalUpdated += count;
                if (count == 0) {
                    log.warn("H2 batch update returned 0 for component {} in execution {}",
                            componentIds.get(i), executionId);
                }
            }

            log.debug("H2 batch update completed for {}. Total records updated: {} out of {} attempted",
                    operationContext, totalUpdated, componentIds.size());

            return totalUpdated;
        } finally {
            // Clean up resources
            if (batchStmt != null) {
                try {
                    batchStmt.close();
                } catch (SQLException e) {
                    log.warn("Error closing PreparedStatement for {}: {}", operationContext, e.getMessage());
                }
            }
        }
    }
}
