package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The PrecheckResult kind of TaskResult; its fields are all in TaskResult.
 */
public class PrecheckResult extends TaskResult {
}
