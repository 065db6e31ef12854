--liquibase formatted sql

--changeset fleet-upgrade:1
CREATE TABLE upgrade_plan (
    id          UUID PRIMARY KEY,
    status      VARCHAR(255) NOT NULL,
    spec        JSONB,
    create_time TIMESTAMP WITH TIME ZONE,
    update_time TIMESTAMP WITH TIME ZONE
);

CREATE TABLE upgrade_plan_component (
    plan_id              UUID NOT NULL,
    component_id         UUID NOT NULL,
    component_type       VARCHAR(255) NOT NULL,
    desired_version      VARCHAR(255),
    eligibility_status   VARCHAR(255),
    upgrade_dependencies UUID[],
    user_input_spec      JSONB,
    create_time          TIMESTAMP WITH TIME ZONE,
    update_time          TIMESTAMP WITH TIME ZONE,
    PRIMARY KEY (plan_id, component_id)
);

CREATE TABLE upgrade_plan_execution (
    execution_id UUID PRIMARY KEY,
    plan_id      UUID NOT NULL,
    status       VARCHAR(255) NOT NULL,
    create_time  TIMESTAMP WITH TIME ZONE,
    update_time  TIMESTAMP WITH TIME ZONE
);

CREATE TABLE upgrade_plan_component_execution (
    execution_id      UUID NOT NULL,
    component_id      UUID NOT NULL,
    plan_id           UUID NOT NULL,
    pre_check_task_id UUID,
    upgrade_task_id   UUID,
    execution_status  VARCHAR(255) NOT NULL,
    create_time       TIMESTAMP WITH TIME ZONE,
    update_time       TIMESTAMP WITH TIME ZONE,
    PRIMARY KEY (execution_id, component_id)
);

CREATE TABLE depot_metadata (
    id          BIGSERIAL PRIMARY KEY,
    type        VARCHAR(255) NOT NULL UNIQUE,
    json_data   TEXT,
    create_time TIMESTAMP WITH TIME ZONE,
    update_time TIMESTAMP WITH TIME ZONE
);

CREATE TABLE telemetry_metadata (
    id                   UUID PRIMARY KEY,
    last_collection_time TIMESTAMP WITH TIME ZONE NOT NULL
);
