package com.elberen.vcf.lcm.task.orchestrator.sdk.validator;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Configuration class for response field validations.
 *
 * <p>This class defines the validation rules for individual fields in responses,
 * including JSONPath expressions, expected values, match types, and custom log messages.</p>
 *
 * <p><strong>Simple Field Validation:</strong></p>
 * <pre>{@code
 * ResponseValidation validation = new ResponseValidation();
 * validation.setJsonPath("$.status");
 * validation.setExpectedValue("COMPLETED");
 * validation.setMatchType(ResponseValidation.MatchType.ALL); // ALL is default
 * }</pre>
 *
 * <p><strong>Array Validation with ALL Semantics:</strong></p>
 * <pre>{@code
 * ResponseValidation validation = new ResponseValidation();
 * validation.setJsonPath("$.errors[*].severity");
 * validation.setExpectedValue("INFO");
 * validation.setMatchType(ResponseValidation.MatchType.ALL); // All elements must match
 * }</pre>
 *
 * <p><strong>Array Validation with ANY Semantics:</strong></p>
 * <pre>{@code
 * ResponseValidation validation = new ResponseValidation();
 * validation.setJsonPath("$.tasks[*].status");
 * validation.setExpectedValue("COMPLETED");
 * validation.setMatchType(ResponseValidation.MatchType.ANY); // At least one task completed
 * }</pre>
 *
 * <p><strong>Custom Log Messages:</strong></p>
 * <pre>{@code
 * ResponseValidation.LogMessage logMessage = new ResponseValidation.LogMessage();
 * logMessage.setSuccess("All errors are INFO level");
 * logMessage.setFailure("Expected all errors to be INFO");
 * validation.setLogMessage(logMessage);
 * }</pre>
 *
 * <p><strong>MatchType Semantics:</strong></p>
 * <ul>
 *   <li><strong>ALL (default):</strong> Every array element must match the expected value.</li>
 *   <li><strong>ANY:</strong> At least one array element must match the expected value.</li>
 * </ul>
 *
 * @see ResponseValidator The service that executes validations based on this configuration
 */
@Data
@NoArgsConstructor
public class ResponseValidation {

    /**
     * Match type for array field validation.
     */
    public enum MatchType {
        /**
         * Every array element must match
         */
        ALL,

        /**
         * At least one array element must match
         */
        ANY
    }

    /**
     * JSONPath expression to locate the field in the response.
     * Examples: $.status, $.errors[*].severity, $.output.outstanding_sessions
     */
    @NotBlank
    private String jsonPath;

    /**
     * Expected value for comparison.
     * The actual field value (or array elements) must equal this value.
     */
    @NotNull
    private Object expectedValue;

    /**
     * Match type for array field validation.
     * Defaults to ALL (every array element must match).
     */
    private MatchType matchType = MatchType.ALL;

    /**
     * Custom log messages for success and failure scenarios.
     * Optional - if not configured, nothing is logged for the individual validation.
     */
    private LogMessage logMessage;

    /**
     * Custom log messages for both success and failure scenarios.
     */
    @Data
    @NoArgsConstructor
    public static class LogMessage {
        /**
         * Message logged when the validation passes.
         */
        private String success;

        /**
         * Message logged when the validation fails.
         */
        private String failure;
    }
}
