package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The ComponentsRestoreSpec kind of BackupRestoreSpec; its fields are all in BackupRestoreSpec.
 */
public class ComponentsRestoreSpec extends BackupRestoreSpec {
}
