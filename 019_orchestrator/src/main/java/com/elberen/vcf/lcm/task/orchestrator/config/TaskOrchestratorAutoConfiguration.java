/*
 * Sets up the task orchestrator inside a host service whenever TaskService is on the classpath. It
 * binds the orchestrator and fleet cleanup properties and scans the Conductor and orchestrator
 * packages, leaving out Conductor's REST config and its PostgresConfiguration. It also loads
 * Conductor settings from a YAML file on the classpath. The constructor then passes JSON
 * definition files to TaskService, so they are registered while the application context starts.
 */
package com.elberen.vcf.lcm.task.orchestrator.config;

import com.elberen.vcf.lcm.common.util.YamlPropertySourceFactory;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.step.FleetCleanupProperties;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Auto-configuration for the task orchestrator library.
 * <p>
 * This configuration provides automatic setup for integrating task orchestrator functionality
 * into services. It enables configuration properties, component scanning for shared
 * components, and registers the task definitions used by the shared task infrastructure.
 * <p>
 * Include this library in your service to automatically configure task orchestration capabilities.
 */
@Slf4j
@AutoConfiguration
@EnableConfigurationProperties({TaskOrchestratorProperties.class, FleetCleanupProperties.class})
@ConditionalOnClass(TaskService.class)
@ComponentScan(basePackages = {"com.netflix.conductor", "com.elberen.vcf.lcm.task.orchestrator"}, excludeFilters = {@ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.netflix\\.conductor\\.rest\\.config\\..*"), @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.netflix\\.conductor\\.postgres\\.config\\.PostgresConfiguration")})
@PropertySource(value = "classpath:config/task-orchestrator-conductor.yml", factory = YamlPropertySourceFactory.class)
public class TaskOrchestratorAutoConfiguration {

    // Assigned last in the constructor, so it is set only if every registration before it
    // completed without throwing.
    private final ConfigurableEnvironment environment;

    // TaskService is injected before this constructor runs, so registration happens as soon as
    // this bean is created. The cron scheduler task and the fleet cleanup workflow are registered
    // on every start, both through registerTaskDefinition.
    public TaskOrchestratorAutoConfiguration(TaskOrchestratorProperties taskOrchestratorProperties, TaskService taskService, ConfigurableEnvironment environment) {
        // Prints the bound properties through their toString, which shows the effective settings
        // at startup.
        log.info("Task orchestrator config : {}", taskOrchestratorProperties);

        var taskDefFileName = "tasks/cron-scheduler-task.json";
        log.info("Registering cron scheduler task definition {}", taskDefFileName);
        taskService.registerTaskDefinition(taskDefFileName);

        var fleetTaskCleanupWorkflowDefFileName = "tasks/fleet_task_cleanup_workflow.json";
        log.info("Registering fleet task cleanup workflow {}", fleetTaskCleanupWorkflowDefFileName);
        taskService.registerTaskDefinition(fleetTaskCleanupWorkflowDefFileName);

        // Register SDDC service task definition if enabled
        boolean sddcServiceAwareModeEnabled = taskOrchestratorProperties.isEnableSddcServiceTasks();
        log.info("SDDC service aware mode : {}", sddcServiceAwareModeEnabled);
        // When enableSddcServiceTasks is true, the SDDC service task is registered first and its
        // step definition second, through registerStepDefinition. When it is false, neither file
        // is loaded.
        if (sddcServiceAwareModeEnabled) {
            taskDefFileName = "tasks/sddc-service-task.json";
            log.info("Registering SDDC service task definition {}", taskDefFileName);
            taskService.registerTaskDefinition(taskDefFileName);
            var taskStepDefFileName = "steps/sddc-service-task-step.json";
            log.info("Registering SDDC service task step definition {}", taskStepDefFileName);
            taskService.registerStepDefinition(taskStepDefFileName);
        }

        this.environment = environment;
    }
}
