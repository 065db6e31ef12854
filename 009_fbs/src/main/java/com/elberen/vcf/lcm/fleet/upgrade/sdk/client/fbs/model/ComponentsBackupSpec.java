package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

/**
 * The ComponentsBackupSpec kind of BackupRestoreSpec; its fields are all in BackupRestoreSpec.
 */
public class ComponentsBackupSpec extends BackupRestoreSpec {
}
