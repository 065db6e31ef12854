package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequest;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Input for the HTTP streaming upload step: the request to send and the source URL to stream from.
 *
 */
@Data
@NoArgsConstructor
public class HttpStreamingUploadStepInput extends  BaseStepInput implements Serializable {

    @NotNull
    @Valid
    private HttpRequest request;
    @NotBlank
    private String sourceUrl;
}
