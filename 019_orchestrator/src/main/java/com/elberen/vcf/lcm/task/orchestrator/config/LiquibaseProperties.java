/*
 * Holds the classpath path of the change log and the dropFirst switch that LiquibaseConfiguration
 * reads; dropFirst defaults to false.
 */
package com.elberen.vcf.lcm.task.orchestrator.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Liquibase configuration properties.
 */
@Data
@ConfigurationProperties(prefix = "task-orchestrator.liquibase")
public class LiquibaseProperties {
    private String changeLog;
    private boolean dropFirst;
}
