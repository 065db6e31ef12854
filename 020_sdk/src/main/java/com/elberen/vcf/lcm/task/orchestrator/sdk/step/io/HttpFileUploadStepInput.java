/*
 * Step input wrapping one HTTP request; @NotNull requires it and @Valid cascades validation into
 * the request's own constraints.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequest;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

@Data
public class HttpFileUploadStepInput extends BaseStepInput implements Serializable {
    @NotNull
    @Valid
    private HttpRequest request;
}
