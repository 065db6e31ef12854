package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The ValidationResult kind of TaskResult; its fields are all in TaskResult.
 */
public class ValidationResult extends TaskResult {
}
