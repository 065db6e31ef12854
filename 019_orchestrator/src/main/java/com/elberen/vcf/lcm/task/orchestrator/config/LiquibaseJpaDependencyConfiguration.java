package com.elberen.vcf.lcm.task.orchestrator.config;

import org.springframework.boot.autoconfigure.orm.jpa.EntityManagerFactoryDependsOnPostProcessor;
import org.springframework.context.annotation.Configuration;

/**
 * Runs the orchestrator's Liquibase migration (LiquibaseConfiguration) before the JPA EntityManagerFactory is built, as
 * Boot does for its own Liquibase, so a service validating its schema (ddl-auto=validate) finds task_metadata.
 */
@Configuration(proxyBeanMethods = false)
public class LiquibaseJpaDependencyConfiguration extends EntityManagerFactoryDependsOnPostProcessor {

    /**
     * Makes every EntityManagerFactory depend on the LiquibaseConfiguration bean. Renaming that
     * class must be reflected here.
     */
    public LiquibaseJpaDependencyConfiguration() {
        super(LiquibaseConfiguration.class);
    }
}
