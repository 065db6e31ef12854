--liquibase formatted sql

--changeset fleet-build:1
CREATE TABLE fleet_depot (
    id uuid NOT NULL PRIMARY KEY,
    fqdn varchar(255)
);

CREATE TABLE sddc_lcm (
    id uuid NOT NULL PRIMARY KEY,
    fqdn varchar(255),
    is_primary boolean,
    sddc_group_id varchar(255),
    sddc_group_name varchar(255),
    sddc_group_fqdn varchar(255),
    vcenter_id varchar(255),
    vcenter_fqdn varchar(255),
    platform_fqdn varchar(255),
    status varchar(255),
    last_refreshed varchar(255),
    fleet_depot_id uuid REFERENCES fleet_depot (id)
);

CREATE TABLE sddc_lcm_backup_config (
    sddc_lcm_id uuid NOT NULL PRIMARY KEY REFERENCES sddc_lcm (id),
    full_schedule_days varchar(255),
    full_schedule_start_time varchar(255),
    incremental_schedule_interval integer,
    fallback_to_full boolean,
    max_backups integer,
    max_age_backups integer,
    backup_storage_host varchar(255),
    backup_storage_port varchar(255),
    backup_storage_thumbprint varchar(255),
    backup_storage_username varchar(255),
    backup_storage_directory varchar(255)
);

CREATE TABLE component (
    id uuid NOT NULL PRIMARY KEY,
    deployment_type varchar(255),
    component_type varchar(255),
    component_id uuid,
    version varchar(255),
    size varchar(255),
    fqdn varchar(255),
    status varchar(255),
    sddc_lcm_id uuid REFERENCES sddc_lcm (id)
);

CREATE TABLE component_config (
    component_id uuid NOT NULL PRIMARY KEY REFERENCES component (id),
    type varchar(255),
    version varchar(255),
    config_data text
);

CREATE TABLE node (
    id uuid NOT NULL PRIMARY KEY,
    node_type varchar(255),
    node_id uuid,
    version varchar(255),
    ip_address varchar(255),
    fqdn varchar(255),
    size varchar(255),
    vm_name varchar(255),
    component_id uuid REFERENCES component (id),
    sddc_lcm_id uuid REFERENCES sddc_lcm (id)
);

CREATE TABLE system_info (
    id uuid NOT NULL PRIMARY KEY,
    ops_fqdn varchar(255),
    default_fleet_depot_id uuid UNIQUE REFERENCES fleet_depot (id),
    deployment_flavor varchar(255)
);

CREATE TABLE capability (
    id uuid NOT NULL PRIMARY KEY,
    capability_key varchar(255),
    name varchar(255),
    type varchar(255),
    version varchar(255),
    port varchar(255),
    base_path varchar(255),
    oidc_config_url varchar(255)
);

CREATE TABLE capability_node (
    id uuid NOT NULL PRIMARY KEY,
    name varchar(255),
    base_url varchar(255),
    capability_id uuid REFERENCES capability (id)
);

CREATE TABLE capability_node_address (
    id uuid NOT NULL PRIMARY KEY,
    address varchar(255),
    type varchar(255),
    capability_node_id uuid REFERENCES capability_node (id)
);
