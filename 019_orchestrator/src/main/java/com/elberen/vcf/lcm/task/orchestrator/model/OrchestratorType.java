/*
 * Engines a task can run on; CONDUCTOR is the only value defined.
 */
package com.elberen.vcf.lcm.task.orchestrator.model;

public enum OrchestratorType {
    CONDUCTOR
}
