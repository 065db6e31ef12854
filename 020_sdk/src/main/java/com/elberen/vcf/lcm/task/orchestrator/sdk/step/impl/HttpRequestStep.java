/*
 * Runs one HTTP call as a synchronous step. The configured request has its placeholders filled
 * with an empty extra map and is refused if it is multipart form data. It is then sent through a
 * client built by HttpClientProvider, and its JSON body must pass ResponseValidator against the
 * input's responseValidation rules. The body and status code are returned together in
 * HttpRequestStepOutput. Any exception along the way, including the step's own rejections,
 * surfaces as a StepExecutionException with the original as its cause.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.impl;

import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpClientProvider;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequest;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequestClient;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.HttpRequestStepInput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.HttpRequestStepOutput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.ResponseValidator;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;

import lombok.extern.slf4j.Slf4j;

import org.apache.hc.core5.http.ContentType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Synchronous task that invokes a RESTful URL and provides the response as output. The task can be
 * configured with below properties:
 * <ul>
 * <li> request : a {@link HttpRequest} object defining the call to make
 * <li> responseValidation : validation applied to the response body
 * </ul>
 * 
 * @see HttpRequest
 */
@Component(HttpRequestStep.STEP_NAME)
@ConditionalOnProperty(name = HttpRequestStep.STEP_ENABLE_FLAG, havingValue = "true")
@Slf4j
public class HttpRequestStep extends AbstractSyncStep<HttpRequestStepInput, HttpRequestStepOutput> {

    public static final String STEP_NAME = "HTTP_REQUEST";

    /**
     * Spring creates this bean only when the property named here equals "true", for example
     * task-orchestrator-sdk.steps.HTTP_REQUEST.enabled=true.
     */
    public static final String STEP_ENABLE_FLAG = "task-orchestrator-sdk.steps." + STEP_NAME + ".enabled";

    private final ResponseValidator responseValidator;

    private final HttpClientProvider httpClientProvider;

    @Autowired
    public HttpRequestStep(ResponseValidator responseValidator, HttpClientProvider httpClientProvider) {
        super(STEP_NAME);
        this.responseValidator = responseValidator;
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    protected Class<HttpRequestStepInput> inputType() {
        return HttpRequestStepInput.class;
    }

    @Override
    public HttpRequestStepOutput execute(HttpRequestStepInput input) {

        try {
            // Placeholders are resolved before the method and URL are read, so the log line and
            // the client see the substituted values rather than the raw template.
            HttpRequest request = replacePlaceholders(input.getRequest(), HttpRequest.class, Collections.emptyMap());
            String method = request.getMethod();
            String url = request.getUrl();
            log.info("Executing HTTP request for {} {}", method, url);
            // The request's content type is compared with the exact multipart/form-data MIME
            // string, and the check runs before any client is created, so a rejected request never
            // reaches the network.
            if (ContentType.MULTIPART_FORM_DATA.getMimeType().equals(request.getContentType())) {
                throw new StepExecutionException("Multipart form data is not supported, use HttpFileUploadTask instead");
            }
            HttpRequestClient httpRequestClient = httpClientProvider.createHttpRequestClient(request);
            HttpRequest.Response httpCallResponse = httpRequestClient.executeAndHandleError();
            JsonNode body = httpCallResponse.getBody();
            // A false result stops the step before any output is built, so callers never receive a
            // body that failed validation.
            if (!responseValidator.validateResponse(body, input.getResponseValidation())) {
                throw new StepExecutionException("Response validation failed");
            }
            HttpRequestStepOutput output = new HttpRequestStepOutput(body, httpCallResponse.getHttpStatusCode());
            log.info("HTTP request executed successfully. {} {}", method, url);
            return output;
        } catch (Exception e) {
            // The multipart and validation exceptions thrown above are also caught here, so they
            // reach the caller wrapped inside this outer exception.
            throw new StepExecutionException("Could not execute http call due to exception", e);
        }
    }

    @Override
    public String name() {
        return STEP_NAME;
    }

}
