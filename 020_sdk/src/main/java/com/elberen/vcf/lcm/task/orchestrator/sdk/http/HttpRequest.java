/*
 * Plain serializable holder for one HTTP call, with Lombok generating accessors, equals and
 * hashCode; it carries settings only and sends nothing itself.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.http;

import com.elberen.vcf.lcm.task.orchestrator.sdk.http.auth.HttpRequestAuth;
import com.fasterxml.jackson.databind.JsonNode;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;

/**
 * An HTTP call described in step input: target, method, headers, query parameters, body, auth and
 * client settings.
 */
@Data
@NoArgsConstructor
public class HttpRequest implements Serializable {
    /**
     * These constraints take effect only where the object is passed through Bean Validation.
     */
    @NotBlank
    private String url;
    @NotBlank
    private String method;
    /**
     * Both content type and accept default to application/json.
     */
    private String contentType = MediaType.APPLICATION_JSON_VALUE;
    private String accept = MediaType.APPLICATION_JSON_VALUE;
    /**
     * Both maps start empty and mutable, so entries can be added without a null check unless a
     * setter replaces them.
     */
    private Map<String, String> headers = new HashMap<>();
    private Map<String, Object> urlParams = new HashMap<>();
    private Object body;
    private HttpRequestAuth auth;
    /**
     * Both flags default to false.
     */
    private boolean useSnakeCase;
    private boolean ignoreSslValidation;
    private int maxRetryAttempts = 1;
    private int connectionTimeoutInSeconds = 60;
    private int readTimeoutInSeconds = 60;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Response implements Serializable {
        private JsonNode body;
        private HttpStatusCode httpStatusCode;
    }
}
