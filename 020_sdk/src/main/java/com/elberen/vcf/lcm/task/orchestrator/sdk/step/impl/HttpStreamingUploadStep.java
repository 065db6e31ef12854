/*
 * Streams data from a source URL to a target HTTP endpoint as a synchronous step. PayloadValidator
 * checks the whole input first. HttpClientProvider then builds a streaming client from the request
 * and the source URL, the upload runs, and the step returns the response body, the status code and
 * the byte count the client reports. The request is used as given, with no placeholder
 * substitution, and every failure is rethrown as a StepExecutionException.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.impl;

import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpClientProvider;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequest;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpStreamingUploadClient;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.HttpStreamingUploadStepInput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.HttpStreamingUploadStepOutput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Slf4j
@Component(HttpStreamingUploadStep.STEP_NAME)
@ConditionalOnProperty(name = HttpStreamingUploadStep.STEP_ENABLE_FLAG, havingValue = "true")
public class HttpStreamingUploadStep extends AbstractSyncStep<HttpStreamingUploadStepInput, HttpStreamingUploadStepOutput> {

    public static final String STEP_NAME = "HTTP_STREAMING_UPLOAD";

    public static final String STEP_ENABLE_FLAG = "task-orchestrator-sdk.steps." + STEP_NAME + ".enabled";
    private final PayloadValidator payloadValidator;
    private final HttpClientProvider httpClientProvider;

    public HttpStreamingUploadStep(PayloadValidator payloadValidator, HttpClientProvider httpClientProvider) {
        super(STEP_NAME);
        this.payloadValidator = payloadValidator;
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    public String name() {
        return STEP_NAME;
    }

    @Override
    protected Class<HttpStreamingUploadStepInput> inputType() {
        return HttpStreamingUploadStepInput.class;
    }

    @Override
    public HttpStreamingUploadStepOutput execute(HttpStreamingUploadStepInput input) {
        try {
            // Validation runs before any field of the input is read, so a rejected payload never
            // opens a connection.
            payloadValidator.validate(input);
            HttpRequest request = input.getRequest();
            String sourceUrl = input.getSourceUrl();
            String method = request.getMethod();
            String url = request.getUrl();
            log.info("Executing HTTP streaming upload request for {} {} with source URL: {}", method, url, sourceUrl);

            HttpStreamingUploadClient httpStreamingUploadClient = httpClientProvider.createHttpStreamingUpload(request, sourceUrl);
            HttpRequest.Response response = httpStreamingUploadClient.execute();
            // This is read only after execute() returns, so it reflects the finished transfer
            // rather than a partial count.
            long bytesTransferred = httpStreamingUploadClient.getBytesTransferred();
            
            HttpStreamingUploadStepOutput output = new HttpStreamingUploadStepOutput(
                    response.getBody(), response.getHttpStatusCode(), bytesTransferred);
            
            log.info("HTTP streaming upload request executed successfully. {} {} - {} bytes transferred, status code: {}", 
                    method, url, bytesTransferred, response.getHttpStatusCode());
            return output;
        } catch (Exception e) {
            // Validation failures are caught here too, so callers see one exception type whatever
            // stage failed.
            throw new StepExecutionException("Could not execute streaming http upload due to exception", e);
        }
    }
}
