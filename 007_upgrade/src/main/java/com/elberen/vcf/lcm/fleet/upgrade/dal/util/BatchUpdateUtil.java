package com.elberen.vcf.lcm.fleet.upgrade.dal.util;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

/**
 * Generic utility class for batch updates using array parameters,
 * updating multiple records in a single query.
 */
@Slf4j
public class BatchUpdateUtil {

    /**
     * Executes a generic batch update using array parameters.
     * This method handles the common logic for array creation, parameter setting, and execution.
     *
     * @param connection Database connection
     * @param sql The batch update SQL query
     * @param arrayParams List of array parameter mappings
     * @param additionalParams Additional parameters to set after array parameters
     * @param operationContext Description of the operation for logging (e.g., "execution status", "task id")
     * @return Number of records updated
     */
    public static int executeBatchUpdate(
            Connection connection,
            String sql,
            List<ArrayParam> arrayParams,
            BiConsumer<PreparedStatement, List<Array>> additionalParams,
            String operationContext) {

        // Collected as each array is created so the finally block can free every one, even when a
        // later array or setArray call throws.
        List<Array> createdArrays = new ArrayList<>();
        PreparedStatement stmt = null;

        try {
            // The statement is prepared before any arrays exist, so a bad SQL string fails without
            // leaving arrays to free.
            stmt = connection.prepareStatement(sql);

            // Automatically add all ArrayParam parameters
            for (ArrayParam arrayParam : arrayParams) {
                // The type name is handed to the driver as given, so it must name an element type
                // the database accepts, such as "uuid" or "varchar".
                Array array = connection.createArrayOf(arrayParam.getType(), arrayParam.getData());
                createdArrays.add(array);
                stmt.setArray(arrayParam.getParameterIndex(), array);
            }

            // Add additional parameters (like WHERE clause parameters)
            if (additionalParams != null) {
                // Runs after the array loop, so its indexes must come after those used by
                // arrayParams; a RuntimeException thrown here is not caught below and passes
                // straight to the caller.
                additionalParams.accept(stmt, createdArrays);
            }

            // A single executeUpdate covers every row, so the count is how many table rows
            // matched, which can be lower than the input size when ids are missing.
            int updated = stmt.executeUpdate();
            log.debug("Batch update completed for {}. Total records updated: {}",
                    operationContext, updated);
            return updated;

        } catch (SQLException e) {
            log.error("Failed to execute batch update for {}: {}", operationContext, e.getMessage(), e);
            // Checked SQLException is turned into RuntimeException, so callers only see
            // SQLException from the cleanup-free path of other methods.
            throw new RuntimeException("Failed to execute batch update for " + operationContext + ": " + e.getMessage(), e);
        } finally {
            // Clean up PreparedStatement
            if (stmt != null) {
                try {
                    // Close failures are only logged so they never hide the result or the original
                    // exception.
                    stmt.close();
                } catch (SQLException e) {
                    log.warn("Error closing PreparedStatement for {}: {}", operationContext, e.getMessage());
                }
            }
            // Clean up created arrays
            for (Array array : createdArrays) {
                if (array != null) {
                    try {
                        // Arrays are freed after the statement closes; one failed free is logged
                        // and the loop still frees the rest.
                        array.free();
                    } catch (SQLException e) {
                        log.warn("Error freeing array for {}: {}", operationContext, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Represents an array parameter mapping for batch update operations.
     */
    @Getter
    public static class ArrayParam {
        private final int parameterIndex;
        private final String type;
        private final Object[] data;

        public ArrayParam(int parameterIndex, String type, Object[] data) {
            this.parameterIndex = parameterIndex;
            this.type = type;
            this.data = data;
        }
    }

}
