package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The OpsLogsUpgradeResult kind of TaskResult; its fields are all in TaskResult.
 */
public class OpsLogsUpgradeResult extends TaskResult {
}
