/*
 * Abstract step output that holds a precheck result, which each subclass fills from a response of
 * type T; outputs start out retryable.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckResultModel;

import lombok.Data;

@Data
public abstract class ComponentStepOutput<T> {
    protected PrecheckResultModel precheckResult;
    protected boolean retryable = true;

    public abstract void populatePrecheckResult(T response);
}
