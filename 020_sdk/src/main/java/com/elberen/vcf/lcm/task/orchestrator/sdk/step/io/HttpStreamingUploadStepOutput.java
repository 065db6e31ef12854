/*
 * Holds a streaming upload's result: the JSON response body, the HTTP status and the number of
 * bytes transferred; Lombok supplies accessors, equals and hashCode.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import com.fasterxml.jackson.databind.JsonNode;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.http.HttpStatusCode;

@Data
@NoArgsConstructor
public class HttpStreamingUploadStepOutput implements Serializable {
    private JsonNode body;
    private HttpStatusCode statusCode;
    private long bytesTransferred;

    @ConstructorProperties({"body", "statusCode", "bytesTransferred"})
    public HttpStreamingUploadStepOutput(final JsonNode body, final HttpStatusCode statusCode,
            final long bytesTransferred) {
        this.body = body;
        this.statusCode = statusCode;
        this.bytesTransferred = bytesTransferred;
    }
}
