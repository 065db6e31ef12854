/*
 * Checks a JSON response body against a list of ResponseValidation rules and reports whether all
 * of them pass. Each rule's JSONPath is read from the body's JSON text, and the result is compared
 * with the rule's expected value by equals. For a wildcard path, the rule's match type decides
 * whether every element must match or only one. Failures are gathered and logged, never thrown.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.validator;

import com.elberen.vcf.common.util.JsonUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ResponseValidator {

    /**
     * Validates the response body against configured validations.
     * Returns boolean indicating whether all validations passed.
     */
    public boolean validateResponse(JsonNode responseBody, List<ResponseValidation> validations) {

        // With no rules there is nothing to check, so this returns true even when the body is
        // null.
        if (validations == null || validations.isEmpty()) {
            log.debug("Skipping Response validation since it is not configured.");
            return true;
        }

        // Rules are configured but there is nothing to read them from, so the response fails.
        if (responseBody == null || responseBody.isEmpty()) {
            log.error("Response body is null or empty but validations are configured");
            return false;
        }

        // Serialized once here and reused for every rule's JSONPath read.
        String responseJson = responseBody.toString();
        boolean hasErrors = false;
        List<String> failedJsonPaths = new ArrayList<>();

        // The loop never stops early, so every rule runs and all failing paths are collected for
        // the summary log.
        for (ResponseValidation validation : validations) {
            try {
                boolean isValid = validateField(responseJson, validation);
                if (isValid) {
                    logSuccess(validation);
                } else {
                    hasErrors = true;
                    failedJsonPaths.add(validation.getJsonPath());
                    logFailure(validation);
                }
            } catch (Exception e) {
                // Any exception from one rule, such as a null expected value or a bad path, fails
                // only that rule; the remaining rules still run.
                hasErrors = true;
                failedJsonPaths.add(validation.getJsonPath());
                log.error("Validation error for JSONPath '{}': {}",
                    validation.getJsonPath(), e.getMessage(), e);
            }
        }

        if (hasErrors) {
            log.error("Response validation failed for JSONPaths: {}", failedJsonPaths);
            return false;
        }

        log.info("All response validations passed");
        return true;
    }

    /**
     * Validates a single field against its ResponseValidation configuration.
     */
    private boolean validateField(String json, ResponseValidation validation) {
        String jsonPath = validation.getJsonPath();

        // Extract actual value using JSONPath
        Optional<Object> actualValueOpt = JsonUtils.readJsonPath(json, jsonPath);
        if (actualValueOpt.isEmpty()) {
            // A path that resolves to nothing fails whatever the match type.
            return false; // Field not found
        }

        Object actualValue = actualValueOpt.get();

        // Check if JSONPath contains [*] wildcard (array iteration)
        if (actualValue instanceof List && jsonPath.contains("[*]")) {
            return validateArrayField((List<?>) actualValue, validation);
        } else {
            return validateSingleValue(actualValue, validation);
        }
    }

    /**
     * Validates array fields based on MatchType.
     */
    private boolean validateArrayField(List<?> actualValues, ResponseValidation validation) {
        ResponseValidation.MatchType matchType = validation.getMatchType();

        int matchCount = 0;
        for (Object actualValue : actualValues) {
            if (validateSingleValue(actualValue, validation)) {
                matchCount++;
            }
        }

        // With values [COMPLETED, FAILED, COMPLETED] and expected COMPLETED, matchCount is 2, so
        // ALL gives false (2 ≠ 3) and ANY gives true. An empty list passes ALL (0 == 0) but fails
        // ANY.
        return switch (matchType) {
            case ALL -> matchCount == actualValues.size();  // All elements must match
            case ANY -> matchCount > 0;                     // At least one element must match
            // A null match type makes the switch throw, which validateResponse records as a
            // failure for this path.
            default -> false;
        };
    }

    /**
     * Validates a single value against the expected value.
     */
    private boolean validateSingleValue(Object actualValue, ResponseValidation validation) {
        Object expectedValue = validation.getExpectedValue();

        // Compare values using equals
        return expectedValue.equals(actualValue);
    }

    /**
     * Logs success messages based on ResponseValidation configuration.
     */
    private void logSuccess(ResponseValidation validation) {
        // Logging happens only when the rule configures a success message.
        if (validation.getLogMessage() != null && validation.getLogMessage().getSuccess() != null) {
            log.info(validation.getLogMessage().getSuccess());
        }
    }

    /**
     * Logs failure messages based on ResponseValidation configuration.
     */
    private void logFailure(ResponseValidation validation) {
        if (validation.getLogMessage() != null && validation.getLogMessage().getFailure() != null) {
            log.error(validation.getLogMessage().getFailure());
        }
    }
}
