/*
 * Five states a precheck can report, including SKIPPED beside SUCCEEDED and FAILED.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

public enum PrecheckStatus {
    PENDING, RUNNING, SUCCEEDED, SKIPPED, FAILED
}
