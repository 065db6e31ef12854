package com.elberen.vcf.lcm.task.orchestrator.config;

import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractStep;
import com.netflix.conductor.common.metadata.tasks.TaskDef;
import com.netflix.conductor.dao.MetadataDAO;
import com.netflix.conductor.postgres.config.PostgresConfiguration;
import com.netflix.conductor.postgres.config.PostgresProperties;

import java.util.Map;

import javax.sql.DataSource;

import org.conductoross.conductor.core.execution.tasks.annotated.SampleWorkers;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

/**
 * Conductor's PostgreSQL persistence (flywayForPrimaryDb, postgresRetryTemplate and the DAO beans of the persistence
 * module) bound to this service's own schema (conductor.postgres.schema, "<serviceIdentifier>_conductor") instead of
 * the primary data source, plus the engine beans that live outside the scanned com.netflix.conductor package.
 */
@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties(PostgresProperties.class)
@ComponentScan(basePackages = "org.conductoross.conductor.core.execution",
        excludeFilters = @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = SampleWorkers.class))
public class ConductorPersistenceConfiguration extends PostgresConfiguration {

    /**
     * The map is keyed by schema name. The entry for conductor.postgres.schema becomes the data
     * source for all of Conductor's persistence.
     */
    public ConductorPersistenceConfiguration(Map<String, DataSource> conductorDataSources, PostgresProperties properties) {
        super(conductorDataSources.get(properties.getSchema()), properties);
    }

    /**
     * The engine schedules a task of a non-built-in type only when a task definition of that name exists, so every
     * step gets a default one as it is created, before the engine that needs all steps can start a workflow.
     */
    @Bean
    static BeanPostProcessor stepTaskDefinitionRegistrar(ObjectProvider<MetadataDAO> metadataDAO) {
        // Static, so Spring can create the post-processor early without instantiating this
        // configuration. ObjectProvider delays resolving MetadataDAO until the first step bean
        // arrives.
        return new BeanPostProcessor() {
            @Override
            public Object postProcessAfterInitialization(Object bean, String beanName) {
                // Runs once per step bean after its initialization. A definition that already
                // exists keeps its settings and is not overwritten.
                if (bean instanceof AbstractStep step && metadataDAO.getObject().getTaskDef(step.getTaskType()) == null) {
                    // Default settings for every field except the name.
                    metadataDAO.getObject().createTaskDef(new TaskDef(step.getTaskType()));
                }
                return bean;
            }
        };
    }
}
