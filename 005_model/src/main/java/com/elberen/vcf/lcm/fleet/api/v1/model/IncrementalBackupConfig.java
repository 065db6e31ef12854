package com.elberen.vcf.lcm.fleet.api.v1.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * IncrementalBackupConfig; no member of it is read or written by the project's code.
 **/
@Schema(name = "IncrementalBackupConfig")
public class IncrementalBackupConfig {
}
