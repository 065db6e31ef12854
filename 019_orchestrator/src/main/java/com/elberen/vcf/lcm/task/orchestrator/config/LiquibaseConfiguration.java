/*
 * Applies the task orchestrator's Liquibase change log to the application DataSource while Spring
 * constructs this configuration bean. The change log location and the drop-first switch come from
 * LiquibaseProperties, which is bound under task-orchestrator.liquibase. Change history and the
 * migration lock are kept in the shared_ change log tables instead of Liquibase's default tables.
 */
package com.elberen.vcf.lcm.task.orchestrator.config;

import com.elberen.vcf.lcm.common.util.YamlPropertySourceFactory;

import java.sql.Connection;

import javax.sql.DataSource;

import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.ClassLoaderResourceAccessor;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Manual Liquibase configuration for task orchestrator database migrations.
 * <p>
 * This configuration runs Liquibase migrations manually using custom change log table names
 * (shared_databasechangelog, shared_databasechangeloglock).
 * <p>
 * This configuration can be disabled via the property 'task-orchestrator.liquibase.enabled';
 * it is enabled by default.
 */
@Slf4j
@Configuration
@EnableConfigurationProperties(LiquibaseProperties.class)
@ConditionalOnProperty(name = "task-orchestrator.liquibase.enabled", havingValue = "true", matchIfMissing = true)
@PropertySource(value = "classpath:config/task-orchestrator-liquibase.yml", factory = YamlPropertySourceFactory.class)
public class LiquibaseConfiguration {

    private final DataSource dataSource;
    private final LiquibaseProperties liquibaseProperties;

    public LiquibaseConfiguration(DataSource dataSource, LiquibaseProperties liquibaseProperties) {
        this.dataSource = dataSource;
        this.liquibaseProperties = liquibaseProperties;

        log.info("Running Liquibase migration via ApplicationRunner for task orchestrator");
        // The migration runs inside the constructor and holds one borrowed connection for its
        // whole length; try-with-resources closes that connection on success and on failure.
        try (Connection connection = dataSource.getConnection()) {
            Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
            // Both table names must be set on the Database before the Liquibase instance is built
            // and update runs, or history and locking would use the default table names.
            database.setDatabaseChangeLogTableName("shared_databasechangelog");
            database.setDatabaseChangeLogLockTableName("shared_databasechangeloglock");

            try (Liquibase liquibase = new Liquibase(liquibaseProperties.getChangeLog(), new ClassLoaderResourceAccessor(), database)) {
                if (liquibaseProperties.isDropFirst()) {
                    // dropAll removes every object in the target schema, so with dropFirst set to
                    // true the schema is rebuilt from the change log alone.
                    liquibase.dropAll();
                }

                liquibase.update();
                log.info("Liquibase migration completed successfully via ApplicationRunner for task orchestrator");
            }
        } catch (Exception e) {
            log.error("Failed to run Liquibase migration via ApplicationRunner for task orchestrator", e);
            // Any failure, from getting the connection to applying a change set, is rethrown
            // unchecked, so bean creation fails and with it application startup.
            throw new RuntimeException("Liquibase migration failed", e);
        }
    }
}
