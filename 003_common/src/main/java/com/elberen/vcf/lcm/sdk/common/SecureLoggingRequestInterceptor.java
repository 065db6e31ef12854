/*
 * Wraps each outgoing RestTemplate request. When enabled at construction, it logs at debug level
 * the method, the masked URL, the status and the elapsed time, or the failure message; when
 * disabled it only forwards the call.
 */
package com.elberen.vcf.lcm.sdk.common;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Logs each request's method, URL (secrets masked) and response status; bodies and headers are never logged.
 */
@Slf4j
public class SecureLoggingRequestInterceptor implements ClientHttpRequestInterceptor {

    private final boolean loggingEnabled;

    public SecureLoggingRequestInterceptor(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        if (!loggingEnabled) {
            return execution.execute(request, body);
        }
        // The target is built before executing, so the failure message carries the same masked
        // text.
        String target = request.getMethod() + " " + SensitiveDataMasker.sanitizeUrl(request.getURI().toString());
        long start = System.currentTimeMillis();
        try {
            ClientHttpResponse response = execution.execute(request, body);
            log.debug("{} -> {} ({} ms)", target, response.getStatusCode().value(), System.currentTimeMillis() - start);
            return response;
        } catch (IOException e) {
            log.debug("{} failed: {}", target, e.getMessage());
            // The exception is rethrown unchanged, so logging never alters what the caller sees;
            // unchecked exceptions pass through without a log line.
            throw e;
        }
    }
}
