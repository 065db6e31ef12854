/*
 * Spring Boot auto-configuration that takes effect only when AbstractStep is on the classpath. It
 * binds TaskOrchestratorSdkProperties and component-scans both the com.netflix.conductor and the
 * SDK package trees, skipping every class under com.netflix.conductor.rest.config and the single
 * PostgresConfiguration class.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.config;

import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractStep;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.FilterType;

@AutoConfiguration
@EnableConfigurationProperties(TaskOrchestratorSdkProperties.class)
@ConditionalOnClass({ AbstractStep.class })
@ComponentScan(
      basePackages = { "com.netflix.conductor", "com.elberen.vcf.lcm.task.orchestrator.sdk" },
      excludeFilters = {
         @Filter(type = FilterType.REGEX, pattern = "com\\.netflix\\.conductor\\.rest\\.config\\..*"),
         @Filter(type = FilterType.REGEX, pattern = "com\\.netflix\\.conductor\\.postgres\\.config\\.PostgresConfiguration") }
)
@Slf4j
public class TaskOrchestratorSdkAutoConfiguration {
   // Shared prefix for the SDK's configuration keys; TaskOrchestratorSdkProperties binds under it.
   public static final String CONFIG_PREFIX = "task-orchestrator-sdk";

}
