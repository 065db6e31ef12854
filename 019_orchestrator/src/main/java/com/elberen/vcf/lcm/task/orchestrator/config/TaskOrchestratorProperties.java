package com.elberen.vcf.lcm.task.orchestrator.config;

import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

/**
 * Configuration properties for task-orchestrator.
 */
@Data
@ConfigurationProperties(prefix = "task-orchestrator")
public class TaskOrchestratorProperties {

    /**
     * Whether SDDC Service tasks are enabled.
     */
    private boolean enableSddcServiceTasks;

    /**
     * Whether the task listener is enabled.
     */
    private boolean taskListenerEnabled;

    /**
     * Name of the target SDDC service.
     */
    private String targetSddcServiceName;

    /**
     * Default retry count.
     */
    private int defaultRetryCount = 0;

    /**
     * Auto-retry count for SDDC Service tasks.
     */
    private int sddcServiceTaskAutoRetryCount = 10;

    /**
     * Service identifier name.
     */
    private String serviceIdentifier;

    /**
     * Task types to enable telemetry tracking for.
     */
    private String telemetryTaskTypes;

    /**
     * Cross-service operation configuration.
     * Maps from task-orchestrator.cross-service-operation.*
     */
    private CrossServiceOperation crossServiceOperation = new CrossServiceOperation();

    /**
     * HikariCP connection pool configuration.
     * Maps from task-orchestrator.hikari.*
     */
    @NestedConfigurationProperty
    private HikariProperties hikari = new HikariProperties();

    @Data
    public static class CrossServiceOperation {
        /**
         * Whether cross-service operations are enabled.
         */
        private boolean enabled = false;

        /**
         * Map of service name to base URL for cross-service operations.
         */
        private Map<String, String> serviceUrls = Map.of();
    }

    /**
     * HikariCP datasource configuration properties.
     */
    @Data
    public static class HikariProperties {
        /**
         * Values are in milliseconds, so the arithmetic keeps the minutes readable: 15 * 60 * 1000
         * gives 900000. The L suffix makes the product a long.
         */
        private long maxLifetime = 15 * 60 * 1000L;            // 15 minutes
        private long idleTimeout = 5 * 60 * 1000L;             // 5 minutes
        private long keepaliveTime = 30_000L;                  // 30 seconds
        private long validationTimeout = 5_000L;                // 5 seconds
        private long connectionTimeout = 10_000L;               // 10 seconds
        /**
         * With minimumIdle equal to maximumPoolSize, the defaults describe a fixed pool of 10
         * connections that Hikari keeps open, so idleTimeout has no effect unless one of the two
         * values is changed.
         */
        private int minimumIdle = 10;
        private int maximumPoolSize = 10;
        private long leakDetectionThreshold = 120_000L;        // 2 minutes
    }
}
