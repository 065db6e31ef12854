/*
 * Settings for an HTTP polling step: an optional start request, a required poll request, JSON
 * paths for task id and status, and required success and failure status sets.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequest;
import com.elberen.vcf.lcm.task.orchestrator.sdk.http.auth.HttpRequestAuth;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lombok.Data;

@Data
public class HttpPollingStepInput extends BaseStepInput implements Serializable {
    @NotNull
    private String taskDisplayName;

    private HttpRequest startRequest;

    @NotNull
    private HttpRequest pollRequest;

    private String taskIdJsonPath;

    @NotNull
    private String taskStatusJsonPath;

    private boolean ignoreTaskError;

    @NotEmpty
    private Set<String> successStatuses = new HashSet<>();

    @NotEmpty
    private Set<String> failureStatuses = new HashSet<>();

    private HttpRequestAuth auth;

    /**
     * Primitive int, so an unset timeout reads as zero, not null.
     */
    private int timeoutSeconds;
}
