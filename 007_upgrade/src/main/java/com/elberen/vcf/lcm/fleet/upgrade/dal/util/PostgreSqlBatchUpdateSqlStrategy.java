/*
 * Builds PostgreSQL batch updates in which each input list travels as a single SQL array
 * parameter. unnest() expands the arrays side by side into a derived table, which is joined on
 * component_id. Each prepare method returns SQL, ArrayParams bound at fixed indexes and a callback
 * that binds the trailing ID; the combined execute method runs its own prepared context through
 * BatchUpdateUtil.executeBatchUpdate, so a SQLException surfaces as a RuntimeException.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.util;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/**
 * PostgreSQL implementation of BatchUpdateSqlStrategy.
 * Uses PostgreSQL's unnest() function for array-based batch updates.
 */
@Component
@Conditional(PostgreSqlDatabaseCondition.class)
@Slf4j
public class PostgreSqlBatchUpdateSqlStrategy implements BatchUpdateSqlStrategy {

    @Override
    public BatchUpdateContext prepareBatchUpdateExecutionStatuses(List<UUID> componentIds, List<String> executionStatuses, UUID executionId) {
        // Element i of the uuid array and element i of the varchar array form row i of v, so both
        // lists must have the same length and order.
        String sql =
            "UPDATE upgrade_plan_component_execution upce " +
            "SET execution_status = v.status::VARCHAR " +
            "FROM (SELECT unnest(?::uuid[]) AS component_id, " +
            "             unnest(?::varchar[]) AS status) AS v " +
            "WHERE upce.execution_id = ? " +
            "  AND upce.component_id = v.component_id";

        // Indexes 1 and 2 match the two array placeholders in the SQL; the type names are passed
        // to Connection.createArrayOf.
        List<BatchUpdateUtil.ArrayParam> arrayParams = Arrays.asList(
                new BatchUpdateUtil.ArrayParam(1, "uuid", componentIds.toArray()),
                new BatchUpdateUtil.ArrayParam(2, "varchar", executionStatuses.toArray())
        );

        // The execution ID is the third and last placeholder; the lambda wraps SQLException
        // because BiConsumer cannot throw checked exceptions.
        BiConsumer<PreparedStatement, List<Array>> additionalParams = (stmt, arrays) -> {
            try {
                stmt.setObject(3, executionId);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        };

        return new BatchUpdateContext(sql, arrayParams, additionalParams);
    }

    @Override
    public BatchUpdateContext prepareBatchUpdateEligibilityStatuses(List<UUID> componentIds, List<String> eligibilityStatuses, UUID planId) {
        // Same as the execution-status statement, but targets upgrade_plan_component and filters
        // by plan_id at index 3.
        String sql =
            "UPDATE upgrade_plan_component upc " +
            "SET eligibility_status = v.status::VARCHAR " +
            "FROM (SELECT unnest(?::uuid[]) AS component_id, " +
            "             unnest(?::varchar[]) AS status) AS v " +
            "WHERE upc.plan_id = ? " +
            "  AND upc.component_id = v.component_id";

        List<BatchUpdateUtil.ArrayParam> arrayParams = Arrays.asList(
                new BatchUpdateUtil.ArrayParam(1, "uuid", componentIds.toArray()),
                new BatchUpdateUtil.ArrayParam(2, "varchar", eligibilityStatuses.toArray())
        );

        BiConsumer<PreparedStatement, List<Array>> additionalParams = (stmt, arrays) -> {
            try {
                stmt.setObject(3, planId);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        };

        return new BatchUpdateContext(sql, arrayParams, additionalParams);
    }

    @Override
    public BatchUpdateContext prepareBatchUpdateExecutionStatusesAndTaskIds(
            List<UUID> componentIds, List<String> executionStatuses, List<UUID> taskIds,
            UUID executionId, String taskIdColumn) {

        String sql = buildCombinedUpdateSql(taskIdColumn);

        // Three arrays take indexes 1 to 3 and executionId takes index 4. Null elements are
        // allowed: a null status or task ID leaves that column unchanged for its row.
        List<BatchUpdateUtil.ArrayParam> arrayParams = Arrays.asList(
                new BatchUpdateUtil.ArrayParam(1, "uuid", componentIds.toArray()),
                new BatchUpdateUtil.ArrayParam(2, "varchar", executionStatuses.toArray()),
                new BatchUpdateUtil.ArrayParam(3, "uuid", taskIds.toArray())
        );

        BiConsumer<PreparedStatement, List<Array>> additionalParams = (stmt, arrays) -> {
            try {
                stmt.setObject(4, executionId);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        };

        return new BatchUpdateContext(sql, arrayParams, additionalParams);
    }

    @Override
    public int executeBatchUpdateExecutionStatusesAndTaskIds(
            Connection connection, List<UUID> componentIds, List<String> executionStatuses,
            List<UUID> taskIds, UUID executionId, String taskIdColumn, String operationContext) throws SQLException {

        BatchUpdateContext context = prepareBatchUpdateExecutionStatusesAndTaskIds(
                componentIds, executionStatuses, taskIds, executionId, taskIdColumn);

        // BatchUpdateUtil closes the statement and frees the created arrays even if the update
        // fails.
        return BatchUpdateUtil.executeBatchUpdate(
                connection,
                context.getSql(),
                context.getArrayParams(),
                context.getAdditionalParams(),
                operationContext
        );
    }

    private String buildCombinedUpdateSql(String taskIdColumn) {
        // taskIdColumn is inserted into the SQL text verbatim in both the SET target and the
        // COALESCE fallback, so it must name a column of upgrade_plan_component_execution.
        return "UPDATE upgrade_plan_component_execution upce " +
                "SET execution_status = CASE WHEN v.status IS NOT NULL THEN v.status::VARCHAR ELSE upce.execution_status END, " +
                "    " + taskIdColumn + " = COALESCE(v.task_id, upce." + taskIdColumn + ") " +
                "FROM (SELECT unnest(?::uuid[]) AS component_id, " +
                "             unnest(?::varchar[]) AS status, " +
                "             unnest(?::uuid[]) AS task_id) AS v " +
                "WHERE upce.execution_id = ? " +
                "  AND upce.component_id = v.component_id";
    }
}
