/*
 * Carries an HTTP request plus a list of response validation rules, on top of the base step input
 * fields; Lombok supplies accessors and a no-argument constructor.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.http.HttpRequest;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.ResponseValidation;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class HttpRequestStepInput extends  BaseStepInput implements Serializable {

    @NotNull
    private HttpRequest request;
    @Valid
    private List<ResponseValidation> responseValidation = new ArrayList<>();



}
