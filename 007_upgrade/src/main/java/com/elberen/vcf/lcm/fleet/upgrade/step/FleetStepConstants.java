/*
 * Holds string constants that name fleet orchestrator steps, plus the name, resource type and
 * manual task type of the metadata-and-plan-sync workflow.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

public class FleetStepConstants {
    // Step names
    public static final String FLEET_UPGRADE_PLAN_EXECUTION_STEP_NAME = "FLEET_UPGRADE_PLAN_EXECUTION";
    public static final String FLEET_PRECHECK_PLAN_EXECUTION_STEP_NAME = "FLEET_PRECHECK_PLAN_EXECUTION";
    public static final String FLEET_UPGRADE_PLAN_CREATION_STEP_NAME = "FLEET_UPGRADE_PLAN_CREATION";
    public static final String REFRESH_DATA_METADATA_STEP_NAME = "REFRESH_DATA_METADATA_TASK";
    public static final String UPGRADE_PLAN_SYNC_STEP_NAME = "SYNC_UPGRADE_PLANS";
    public static final String FLEET_UPGRADE_DEFAULT_PLAN_CREATION_STEP_NAME = "FLEET_UPGRADE_DEFAULT_PLAN_CREATION";
    public static final String FLEET_UPGRADE_PLAN_VALIDATION_STEP_NAME = "FLEET_UPGRADE_PLAN_VALIDATION";
    public static final String FLEET_LCM_SYSTEM_TARGET_PLAN = "FLEET_LCM_SYSTEM_TARGET_PLAN";
    public static final String TELEMETRY_PUBLISH_STEP_NAME = "TELEMETRY_PUBLISH_TASK";
    public static final String FLEET_UPGRADE_PLAN_CONFIGURE_STEP_NAME = "FLEET_UPGRADE_PLAN_CONFIGURE";


    // Metadata and Plan Sync constants
    public static final String METADATA_AND_PLAN_SYNC_WORKFLOW_NAME = "METADATA_AND_PLAN_SYNC_WORKFLOW";
    public static final String METADATA_AND_PLAN_SYNC_RESOURCE_TYPE = "METADATA_AND_PLAN_SYNC";
    public static final String METADATA_AND_PLAN_SYNC_MANUAL_TASK_TYPE = "METADATA_AND_PLAN_SYNC_MANUAL";
}
