/*
 * Starts a FLEET_UPGRADE_DEFAULT_PLAN_CREATION system task through TaskService once the
 * application is ready. The event listener calls startDefaultUpgradePlanCreationWorkflow through
 * the lazily injected proxy of itself, so the retry advice on that method wraps each attempt. Once
 * every attempt has failed, the error is only logged and startup carries on.
 */
package com.elberen.vcf.lcm.fleet.upgrade.event;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.event.EventListener;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Initializes default upgrade plan creation workflow after FUS startup.
 */
@Slf4j
@Component
public class DefaultUpgradePlanInitializer {

    private final TaskService taskService;

    /**
     * Sent as the request's resource type; no resource ID is set with it.
     */
    private final String FLEET_DEFAULT_UPGRADE_PLAN_RESOURCE_TYPE = "upgradePlanId";

    protected static final String CREATED_BY = "system";

    @Autowired
    @Lazy
    private DefaultUpgradePlanInitializer self;

    public DefaultUpgradePlanInitializer(TaskService taskService) {
        this.taskService = taskService;
    }

    /**
     * Initialize default upgrade plan creation workflow after the FUS startup.
     * Best effort only, no rollback on failure.
     */
    @EventListener(ApplicationReadyEvent.class)
    @Async
    public void initializeDefaultUpgradePlan(ApplicationReadyEvent event) {
        try {
            // Calling through self rather than this keeps @Retryable in effect: up to 3 attempts,
            // waiting 30 s after the first failure and 60 s after the second.
            self.startDefaultUpgradePlanCreationWorkflow();
        } catch (Throwable throwable) {
            // Catches Throwable, so even an Error from the last attempt stops here instead of
            // propagating out of the listener.
            log.error("Failed to create default upgrade plan. Exiting the default plan creation on startup.", throwable);
        }
    }

    /**
     * Conductor start workflow to create the default upgrade plan at service startup.
     */
    @Retryable(maxAttempts = 3, backoff = @Backoff(delay = 30000, multiplier = 2) )
    public void startDefaultUpgradePlanCreationWorkflow() {
        log.info("Initializing default upgrade plan at Fleet Upgrade Service startup");
        StartTaskRequest fleetDefaultUpgradePlanCreationWorkflowRequest = StartTaskRequest.builder()
                .name("FLEET_UPGRADE_DEFAULT_PLAN_CREATION").type("FLEET_UPGRADE_DEFAULT_PLAN_CREATION")
                .resourceType(FLEET_DEFAULT_UPGRADE_PLAN_RESOURCE_TYPE)
                .systemTask(true)
                .createdBy(CREATED_BY)
                .build();
        log.debug("Starting default upgrade plan conductor workflow {}", "FLEET_UPGRADE_DEFAULT_PLAN_CREATION");
        TaskModel defaultUpgradePlanTask = taskService.startTask(fleetDefaultUpgradePlanCreationWorkflowRequest);
        log.debug("Conductor workflow {} started with Task ID {}", "FLEET_UPGRADE_DEFAULT_PLAN_CREATION", defaultUpgradePlanTask.getId());
    }
}
