/*
 * Holds one Conductor Postgres execution DAO per configured data source so that a workflow can be
 * read from another service's conductor schema. All the DAOs share the same retry template and
 * object mapper. Lookups return null rather than throwing when cross-service operation is disabled
 * or no schema is registered for the service.
 */
package com.elberen.vcf.lcm.task.orchestrator.dao;

import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.netflix.conductor.model.WorkflowModel;
import com.netflix.conductor.postgres.dao.PostgresExecutionDAO;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.retry.support.RetryTemplate;

@Slf4j
public class  MultiSchemaExecutionDAO {

    private final TaskOrchestratorProperties properties;
    private final Map<String, PostgresExecutionDAO> schemaDAOs;

    public MultiSchemaExecutionDAO(RetryTemplate retryTemplate,
            ObjectMapper objectMapper,
            Map<String, DataSource> dataSources,
            TaskOrchestratorProperties taskOrchestratorProperties) {
        this.properties = taskOrchestratorProperties;
        this.schemaDAOs = new HashMap<>();
        // Map keys are used as given, so a service's data source can only be found if it is
        // registered under the service name plus the _conductor suffix.
        dataSources.forEach((schema, dataSource) -> {
            schemaDAOs.put(schema, new PostgresExecutionDAO(retryTemplate, objectMapper, dataSource));
        });
    }

    public WorkflowModel getWorkflowByIdFromService(String service, String id, boolean includeTasks) {
        // The flag is read on every call instead of at construction, so the DAOs are built even
        // while the feature is off.
        if (!properties.getCrossServiceOperation().isEnabled()) {
            log.error("Cross service queries disabled, workflow id {} is not found in service {}", id, service);
            return null;
        }
        // For example, service "orders" is looked up under the key "orders_conductor".
        PostgresExecutionDAO crossDAO = schemaDAOs.get(service + "_conductor");
        if (crossDAO == null) {
            log.info("No cross-service schema found for service {}, workflow id {} is not found", service, id);
            return null;
        }
        return crossDAO.getWorkflow(id, includeTasks);
    }
}
