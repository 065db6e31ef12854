package com.elberen.vcf.lcm.fleet.upgrade.dal.util;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import lombok.Getter;

/**
 * Strategy interface for database-specific batch update SQL generation.
 * Different databases may have different optimal approaches for batch updates.
 */
public interface BatchUpdateSqlStrategy {

    /**
     * Prepares the SQL statement and context for batch updating component execution statuses.
     *
     * @param componentIds List of component IDs to update
     * @param executionStatuses List of execution statuses (must match componentIds size)
     * @param executionId The execution ID
     * @return BatchUpdateContext containing the SQL and array parameters
     */
    BatchUpdateContext prepareBatchUpdateExecutionStatuses(List<UUID> componentIds, List<String> executionStatuses, UUID executionId);

    /**
     * Prepares the SQL statement and context for batch updating eligibility statuses.
     */
    BatchUpdateContext prepareBatchUpdateEligibilityStatuses(List<UUID> componentIds, List<String> eligibilityStatuses, UUID planId);

    /**
     * Prepares the SQL statement and context for batch updating both execution statuses and task IDs.
     *
     * @param componentIds List of component IDs to update
     * @param executionStatuses List of execution statuses (must match componentIds size)
     * @param taskIds List of task IDs (must match componentIds size)
     * @param executionId The execution ID
     * @param taskIdColumn The name of the task ID column to update
     * @return BatchUpdateContext containing the SQL and array parameters
     */
    BatchUpdateContext prepareBatchUpdateExecutionStatusesAndTaskIds(
            List<UUID> componentIds, List<String> executionStatuses, List<UUID> taskIds,
            UUID executionId, String taskIdColumn);

    /**
     * Executes a combined batch update for both execution status and task ID updates.
     *
     * @param connection Database connection
     * @param componentIds List of component IDs to update
     * @param executionStatuses List of execution statuses (null values allowed to skip status update)
     * @param taskIds List of task IDs (null values allowed to skip task ID update)
     * @param executionId The execution ID
     * @param taskIdColumn The name of the task ID column to update
     * @param operationContext Description of the operation for logging
     * @return Number of records updated
     * @throws SQLException if database operation fails
     */
    int executeBatchUpdateExecutionStatusesAndTaskIds(
            Connection connection, List<UUID> componentIds, List<String> executionStatuses,
            List<UUID> taskIds, UUID executionId, String taskIdColumn, String operationContext) throws SQLException;

    /**
     * Context class containing the SQL statement, array parameters, and additional parameters for batch update operations.
     */
    @Getter
    class BatchUpdateContext {
        /**
         * The SQL text; its ? placeholders are numbered 1..n in order of appearance, and both
         * arrayParams and additionalParams must fill them by those positions.
         */
        private final String sql;
        /**
         * May be empty, as in the H2 strategy, where every placeholder is set by additionalParams
         * instead.
         */
        private final List<BatchUpdateUtil.ArrayParam> arrayParams;
        /**
         * Called after all array parameters are bound, with the arrays in the order of
         * arrayParams; may be null when nothing else needs binding.
         */
        private final BiConsumer<PreparedStatement, List<Array>> additionalParams;

        /**
         * Fields are stored as given with no validation, so a context with a null or mismatched
         * parameter list only fails when executed.
         */
        public BatchUpdateContext(String sql, List<BatchUpdateUtil.ArrayParam> arrayParams,
                                BiConsumer<PreparedStatement, List<Array>> additionalParams) {
            this.sql = sql;
            this.arrayParams = arrayParams;
            this.additionalParams = additionalParams;
        }

    }
}
