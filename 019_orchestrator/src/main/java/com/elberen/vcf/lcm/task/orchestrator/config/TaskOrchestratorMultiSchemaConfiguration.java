package com.elberen.vcf.lcm.task.orchestrator.config;

import com.elberen.vcf.lcm.task.orchestrator.dao.MultiSchemaExecutionDAO;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaxxer.hikari.HikariDataSource;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.retry.support.RetryTemplate;

/**
 * Multi-schema configuration for Task Orchestrator's Conductor database access.
 * Creates data sources and DAOs for each service schema that this service needs to access.
 * This enables cross-service operations where Task Orchestrator can query/update
 * workflow tasks belonging to other services.
 */
@Slf4j
@Configuration
@ConditionalOnProperty(name = "task-orchestrator.postgres.enabled", havingValue = "true", matchIfMissing = true)
public class TaskOrchestratorMultiSchemaConfiguration {

    private final TaskOrchestratorProperties taskOrchestratorProperties;

    public TaskOrchestratorMultiSchemaConfiguration(TaskOrchestratorProperties taskOrchestratorProperties) {
        this.taskOrchestratorProperties = taskOrchestratorProperties;
    }

    /**
     * Creates a map of data sources for each service schema.
     * The map is keyed by schema name ("&lt;service&gt;_conductor").
     *
     * @param dataSourceProperties the base data source properties
     * @return map of schema name to DataSource
     */
    @Bean
    public Map<String, DataSource> conductorDataSources(DataSourceProperties dataSourceProperties) {
        // Keys are "<name>_conductor"; a cross service with the same name as this service replaces
        // the primary entry with a pool of the same schema.
        Map<String, DataSource> dataSources = new HashMap<>();

        // Create data source for this service's own schema
        String primarySchema = taskOrchestratorProperties.getServiceIdentifier() + "_conductor";
        // The primary schema always gets a pool, even when cross-service operation is off; e.g.
        // identifier "lcm" gives schema "lcm_conductor".
        dataSources.put(primarySchema, createDataSourceForSchema(dataSourceProperties, primarySchema));

        // Create data sources for cross-service operations if enabled
        if (taskOrchestratorProperties.getCrossServiceOperation().isEnabled()) {
            // Only the keys of serviceUrls are used here, to derive schema names; the URLs
            // themselves are ignored. Each entry opens its own Hikari pool.
            for (String crossService : taskOrchestratorProperties.getCrossServiceOperation().getServiceUrls().keySet()) {
                String crossSchema = crossService + "_conductor";
                dataSources.put(crossSchema, createDataSourceForSchema(dataSourceProperties, crossSchema));
                log.debug("Adding data source for cross service {}", crossSchema);
            }
        }

        return dataSources;
    }

    /**
     * Creates a HikariDataSource for a specific schema with resilience settings from configuration.
     *
     * @param properties the base data source properties
     * @param schema the schema name to use
     * @return configured DataSource
     */
    private DataSource createDataSourceForSchema(DataSourceProperties properties, String schema) {
        String urlWithSchema = properties.getUrl() + (properties.getUrl().contains("?") ? "&" : "?") + "currentSchema=" + schema;

        HikariDataSource ds = properties.initializeDataSourceBuilder()
                .type(HikariDataSource.class)
                .url(urlWithSchema)
                .build();

        // Settings are applied after build but before any connection is handed out, so every pool
        // in the map shares the same limits.
        applyHikariResilienceSettings(ds);
        return ds;
    }

    /**
     * Applies HikariCP configuration settings from TaskOrchestratorProperties to a data source.
     * Configures lifecycle, health check, and pool sizing settings.
     */
    private void applyHikariResilienceSettings(HikariDataSource ds) {
        // Every schema pool uses the same settings, so the total number of connections can reach
        // maximumPoolSize times the number of schemas.
        TaskOrchestratorProperties.HikariProperties hikari = taskOrchestratorProperties.getHikari();

        // Lifecycle settings for connection recycling and reuse
        ds.setMaxLifetime(hikari.getMaxLifetime());
        ds.setIdleTimeout(hikari.getIdleTimeout());

        // Health check settings for keepalive and timeout handling
        ds.setKeepaliveTime(hikari.getKeepaliveTime());
        ds.setValidationTimeout(hikari.getValidationTimeout());
        ds.setConnectionTimeout(hikari.getConnectionTimeout());

        // Pool sizing
        ds.setMinimumIdle(hikari.getMinimumIdle());
        // The minimum idle count should not exceed this maximum, or Hikari caps the pool at the
        // maximum.
        ds.setMaximumPoolSize(hikari.getMaximumPoolSize());
        ds.setLeakDetectionThreshold(hikari.getLeakDetectionThreshold());
    }

    /**
     * Creates the MultiSchemaExecutionDAO that manages data access across all service schemas.
     * Explicitly depends on flywayForPrimaryDb to ensure database is ready.
     *
     * @param retryTemplate        the retry template for database operations
     * @param objectMapper         the Jackson ObjectMapper
     * @param conductorDataSources the map of schema to data source
     * @return configured MultiSchemaExecutionDAO
     */
    @Bean
    @DependsOn("flywayForPrimaryDb")
    public MultiSchemaExecutionDAO multiSchemaExecutionDAO(
            @Qualifier("postgresRetryTemplate") RetryTemplate retryTemplate,
            ObjectMapper objectMapper,
            Map<String, DataSource> conductorDataSources
    ) {
        // @DependsOn makes the DAO wait for the flywayForPrimaryDb bean, so schema migrations run
        // before any pool in the map is used.
        return new MultiSchemaExecutionDAO(
                retryTemplate,
                objectMapper,
                conductorDataSources,
                taskOrchestratorProperties
        );
    }
}
