--liquibase formatted sql

--changeset task-orchestrator:1
CREATE TABLE task_metadata (
    id uuid NOT NULL PRIMARY KEY,
    name varchar(255),
    type varchar(255),
    orchestrator_type varchar(255),
    service_identifier varchar(255),
    target_sddc_service_id varchar(255),
    cron_schedule_expression varchar(255),
    created_by varchar(255),
    resource_type varchar(255),
    resource_id varchar(255),
    correlation_id varchar(255),
    parent_task_id varchar(255),
    idempotency_key varchar(512),
    system_task boolean NOT NULL DEFAULT false,
    additional_details jsonb
);
CREATE INDEX idx_task_metadata_idempotency_key ON task_metadata (idempotency_key);
