package com.elberen.vcf.lcm.task.orchestrator.exception;

/**
 * Represents a generic exception that can be thrown by the Task Orchestrator.
 *
 * This exception is used to signal errors or exceptional conditions that occur
 * during the execution of operations within the orchestrator framework.
 *
 * This is a runtime exception, allowing it to be thrown without requiring explicit declaration
 * in the method signature.
 */
public class TaskOrchestratorException extends RuntimeException {
    /**
     * Exceptions made with only a message carry no cause, so only the two-argument form keeps the
     * underlying stack trace.
     */
    public TaskOrchestratorException(String message) {
        super(message);
    }

    public TaskOrchestratorException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
