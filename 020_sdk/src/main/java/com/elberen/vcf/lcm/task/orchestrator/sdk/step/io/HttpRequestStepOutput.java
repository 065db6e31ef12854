/*
 * Output of an HTTP request step, in the same shape as the upload output: the response body as a
 * JSON tree and the HTTP status.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.http.HttpStatusCode;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HttpRequestStepOutput implements Serializable {
    private JsonNode body;
    private HttpStatusCode statusCode;
}
