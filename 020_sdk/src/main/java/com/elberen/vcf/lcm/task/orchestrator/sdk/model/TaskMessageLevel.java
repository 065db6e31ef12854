/*
 * Three severity levels, INFO, WARN and ERROR, used by TaskLogPayload messages.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

public enum TaskMessageLevel {
    INFO, WARN, ERROR
}
