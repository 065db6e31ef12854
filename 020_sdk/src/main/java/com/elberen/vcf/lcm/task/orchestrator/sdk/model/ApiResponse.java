/*
 * Holds an HTTP status code and a response body parsed into a Jackson JSON tree.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApiResponse {
    private int httpStatusCode;
    private JsonNode responseBody;
}
