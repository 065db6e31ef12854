/*
 * Synchronous step that sends a file upload over HTTP. It validates the input, asks the provider
 * for an upload client built from the request, executes it, and returns the response body and
 * status code. Any exception on that path, validation failures included, is rethrown as a
 * StepExecutionException with the original as its cause. The bean is named after the step name.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.impl;

import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpClientProvider;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpFileUploadClient;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequest;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.HttpFileUploadStepInput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.HttpFileUploadStepOutput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Slf4j
@Component(HttpFileUploadStep.STEP_NAME)
@ConditionalOnProperty(name = HttpFileUploadStep.STEP_ENABLE_FLAG, havingValue = "true")
public class HttpFileUploadStep extends AbstractSyncStep<HttpFileUploadStepInput, HttpFileUploadStepOutput> {

    public static final String STEP_NAME = "HTTP_FILE_UPLOAD";
    public static final String STEP_ENABLE_FLAG = "task-orchestrator-sdk.steps." + STEP_NAME + ".enabled";

    private final PayloadValidator payloadValidator;
    private final HttpClientProvider httpClientProvider;

    public HttpFileUploadStep(PayloadValidator payloadValidator, HttpClientProvider httpClientProvider) {
        super(STEP_NAME);
        this.payloadValidator = payloadValidator;
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    protected Class<HttpFileUploadStepInput> inputType() {
        return HttpFileUploadStepInput.class;
    }

    @Override
    public HttpFileUploadStepOutput execute(HttpFileUploadStepInput input) {
        try {
            // Validation runs first, so invalid input fails before any HTTP client is created.
            this.payloadValidator.validate(input);
            final HttpRequest request = input.getRequest();
            final String method = request.getMethod();
            final String url = request.getUrl();

            log.info("Executing HTTP file upload request for {} {}", method, url);
            HttpFileUploadClient httpFileUploadClient  = this.httpClientProvider.createHttpFileUpload(request);
            HttpRequest.Response response = httpFileUploadClient.execute();
            // The output carries whatever status code the server returned; this method does not
            // check it.
            HttpFileUploadStepOutput output = new HttpFileUploadStepOutput(response.getBody(), response.getHttpStatusCode());
            log.info("HTTP file upload request executed successfully. {} {}", method, url);
            return output;

        } catch (Exception e) {
            // Every failure, from validation, client creation or the call itself, surfaces as this
            // one exception type with the cause attached.
            throw new StepExecutionException("Could not execute http call due to exception", e);
        }
    }

    @Override
    public String name() {
        return STEP_NAME;
    }
}
