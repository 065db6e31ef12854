/*
 * Runs the single HTTP call described by an HttpRequest and returns its status and JSON body, with
 * retries and readable errors. The constructor builds all the final state: an ObjectMapper whose
 * naming strategy follows useSnakeCase, a retry template built from the request's maximum retry
 * attempts, and a RestClient chosen by the SSL mode and then given the auth interceptor if there
 * is one. execute checks the URL and method, builds the headers, query string and body once, and
 * sends them through the retry template. executeAndHandleError wraps execute and turns every
 * failure into a StepExecutionException, using the server's error body for the message when the
 * status is 4xx or 5xx.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.http;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.common.util.ObjectMapperUtils;
import com.elberen.vcf.lcm.common.util.HttpUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.ErrorResponseModel;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.util.Assert;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestClient;

@Slf4j
public class HttpRequestClient {
    private final RestClient restClient;
    private final RetryTemplate retryTemplate;
    @Getter
    private final ObjectMapper objectMapper;
    private final HttpRequest request;

    public HttpRequestClient(HttpRequest request, HttpClientConfigurator httpClientConfigurator) {
        this.request = request;
        // The same mapper serializes outgoing bodies when snake case is on and reads both success
        // and error response bodies, so the naming strategy applies in both directions.
        this.objectMapper = ObjectMapperUtils.createObjectMapper(request.isUseSnakeCase() ? PropertyNamingStrategies.SnakeCaseStrategy.INSTANCE : PropertyNamingStrategies.LowerCamelCaseStrategy.INSTANCE);
        this.retryTemplate = HttpUtils.createRetryTemplate(this.request.getMaxRetryAttempts());

        RestClient baseClient;

        if (this.request.isIgnoreSslValidation()) {
            try {
                // Any failure while building the client is wrapped, so the constructor only throws
                // StepExecutionException.
                baseClient = HttpUtils.createRestClientIgnoreSsl(this.request.getConnectionTimeoutInSeconds(), this.request.getReadTimeoutInSeconds());
                log.debug("Created RestClient with SSL validation disabled (ignoreSsl=true)");
            } catch (Exception e) {
                throw new StepExecutionException("Error while creating no ssl rest client", e);
            }
        } else {
            // Create base client with trust store SSL configuration
            try {
                RestClient tempClient = HttpUtils.createRestClient(this.request.getConnectionTimeoutInSeconds(), this.request.getReadTimeoutInSeconds());
                // The client returned by configureSsl, not tempClient, becomes the base client.
                baseClient = httpClientConfigurator.configureSsl(tempClient);
                log.trace("Created RestClient with SSL trust store configuration (ignoreSsl=false) for URL: {}", request.getUrl());
            } catch (Exception e) {
                log.error("Failed to configure SSL with trust store: {}. This may cause certificate validation issues.", e.getMessage());
                throw new StepExecutionException("Error while configuring SSL trust store for rest client", e);
            }
        }

        // mutate() starts a builder from the base client's settings and adds the interceptor.
        // Without auth, or without an interceptor, the base client is used as it is.
        if (request.getAuth() != null && request.getAuth().getHttpRequestInterceptor() != null) {
            this.restClient = baseClient.mutate()
                    .requestInterceptor(request.getAuth().getHttpRequestInterceptor())
                    .build();
        } else {
            this.restClient = baseClient;
        }
    }

    /**
     * The 4xx and 5xx exceptions that retrieve() raises are caught first, so their bodies can
     * shape the message. Every other exception, including assertion failures from execute, gets
     * the generic wrapper.
     */
    public HttpRequest.Response executeAndHandleError() {
        try {
            return execute();
        } catch (HttpServerErrorException | HttpClientErrorException e) {
            HttpStatusCode errorStatus = e.getStatusCode();
            String responseBody = e.getResponseBodyAsString();
            log.error("Error while making the HTTP call: status: {}, responseBody: {}", errorStatus, responseBody);

            MessageDetail errorMessage = buildErrorMessageDetail(responseBody, errorStatus);
            // Only the localized text is kept; the HTTP exception is not attached as the cause.
            throw new StepExecutionException(errorMessage.getLocalizedMessage());
        } catch (Exception ex) {
            throw new StepExecutionException("Error while making the HTTP call:", ex);
        }
    }

    public HttpRequest.Response execute() {
        Assert.notNull(request.getUrl(), "URL should be provided to execute HTTP call");
        Assert.notNull(request.getMethod(), "Method should be provided to execute HTTP call");

        HttpHeaders headers = new HttpHeaders();
        // Content type and accept must be parseable media type strings, or valueOf throws before
        // anything is sent.
        headers.setContentType(MediaType.valueOf(request.getContentType()));
        headers.setAccept(Collections.singletonList(MediaType.valueOf(request.getAccept())));

        if (request.getHeaders() != null) {
            // add appends values, so a custom header such as Content-Type adds a second value and
            // does not replace the one set above.
            request.getHeaders().forEach(headers::add);
        }

        // Build URL with query parameters
        String urlParamString = request.getUrlParams().entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&"));
        // Parameters are joined in map iteration order and are not encoded by this method, so
        // {a=1, b=x} gives url?a=1&b=x. An empty map leaves the URL unchanged, and getUrlParams
        // must not be null.
        String requestUrl = !urlParamString.isEmpty() ? request.getUrl() + "?" + urlParamString : request.getUrl();

        // This string is used only for the masked trace log. The body actually sent comes from
        // serializeBody.
        String requestBodyStr = request.getBody() != null ? JsonUtils.toJsonString(request.getBody()) : null;
        Object requestBody = serializeBody();

        // The lambda rebuilds the request on every attempt from the URL, headers and body computed
        // above. getRetryCount is 0 on the first try, so the log counts attempts from 1.
        ResponseEntity<String> responseEntity = retryTemplate.execute(context -> {
            int attempt = context.getRetryCount() + 1;
            log.trace("Making HTTP call (attempt {}) - {} {}", attempt, request.getMethod(), requestUrl);
            log.trace("Request Body : {}", JsonUtils.toJsonMaskedString(requestBodyStr));

            RestClient.RequestBodySpec requestSpec = restClient.method(HttpMethod.valueOf(request.getMethod()))
                    .uri(requestUrl)
                    .headers(httpHeaders -> httpHeaders.addAll(headers));

            // Calls without a body, such as a typical GET, send no body at all.
            if (requestBody != null) {
                requestSpec = requestSpec.body(requestBody);
            }

            // With the default status handling, a 4xx or 5xx reply throws here, inside the retry
            // template, and does not return an entity.
            ResponseEntity<String> respEntity = requestSpec.retrieve()
                    .toEntity(String.class);

            log.trace("HTTP call response (attempt {}) - status : {}", attempt, respEntity.getStatusCode());
            return respEntity;
        });

        try {
            HttpRequest.Response response = new HttpRequest.Response();
            response.setHttpStatusCode(responseEntity.getStatusCode());
            // A reply without a body gives a null body. Any other body must be JSON, or readTree
            // throws and the raw text is put into the message.
            response.setBody(responseEntity.hasBody() ? objectMapper.readTree(responseEntity.getBody()) : null);
            return response;
        } catch (IOException ioe) {
            throw new StepExecutionException(String.format("Error extracting response body from the HTTP call, body : %s", responseEntity.getBody()), ioe);
        }
    }

    /**
     * The body is returned unchanged when it is null, when snake case is off, or when it is
     * already a String. Otherwise it is written to a JSON string with the snake-case mapper, so a
     * field maxRetries is sent as "max_retries" and not left to the RestClient's own converters.
     */
    private Object serializeBody() {
        Object body = request.getBody();
        if (body == null || !request.isUseSnakeCase() || body instanceof String) {
            return body;
        }
        try {
            return objectMapper.writeValueAsString(body);
        } catch (IOException e) {
            throw new StepExecutionException("Error serializing request body for the HTTP call", e);
        }
    }

    /**
     * Builds a detailed error message by attempting to parse the response body as ErrorResponseModel.
     * Falls back to generic HTTP error response if parsing fails.
     *
     * @param responseBody the raw response body from the failed HTTP call
     * @param errorStatus  the HTTP status code
     * @return MessageDetail with appropriate error message
     */
    private MessageDetail buildErrorMessageDetail(String responseBody, HttpStatusCode errorStatus) {
        // Any exception while parsing, such as a non-JSON or null body, falls through to the
        // generic message below.
        try {
            // Try to parse as ErrorResponseModel
            ErrorResponseModel errorResponse = objectMapper.readValue(responseBody, ErrorResponseModel.class);

            // Extract fields from ErrorResponseModel - safely access nested objects
            String reason = errorResponse.getMessage() != null
                    ? errorResponse.getMessage().getLocalizedMessage()
                    : null;
            String resolution = errorResponse.getResolution() != null
                    ? errorResponse.getResolution().getLocalizedMessage()
                    : null;
            String referenceId = errorResponse.getReferenceId();

            // Build parameters for the error message
            Map<String, Object> args = new HashMap<>();
            // Missing fields become empty strings so every placeholder has an argument. For
            // example, a body with only referenceId R1 gives reason "" and resolution "".
            args.put("referenceId", referenceId != null ? referenceId : "");
            args.put("status", errorStatus.toString());
            args.put("reason", reason != null ? reason : "");
            args.put("resolution", resolution != null ? resolution : "");

            return LocalizableMessageKey.VCF_LCM_TASK_ORCHESTRATOR_SDDC_SERVICE_ERROR_RESPONSE
                    .withArguments(args)
                    .buildMessageDetail();

        } catch (Exception parseEx) {
            // Parsing failed, use default error message
            log.debug("Failed to parse error response as ErrorResponseModel: {}", parseEx.getMessage());

            Map<String, Object> args = new HashMap<>();
            // The generic message uses the URL without the query string and includes the raw
            // response body unchanged.
            args.put("url", request.getUrl());
            args.put("status", errorStatus.toString());
            args.put("body", responseBody);

            return LocalizableMessageKey.VCF_LCM_TASK_ORCHESTRATOR_HTTP_ERROR_RESPONSE
                    .withArguments(args)
                    .buildMessageDetail();
        }
    }
}
