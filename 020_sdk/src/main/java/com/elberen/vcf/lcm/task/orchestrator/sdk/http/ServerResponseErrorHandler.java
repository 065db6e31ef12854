/*
 * Marks only 5xx server responses as errors, so the Spring client using this handler raises them
 * and returns 4xx and other statuses as normal responses.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.http;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

@Slf4j
public class ServerResponseErrorHandler extends DefaultResponseErrorHandler {

    @Override
    public boolean hasError(ClientHttpResponse httpResponse) throws IOException {
        return httpResponse.getStatusCode().is5xxServerError();
    }
}
