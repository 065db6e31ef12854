// Stand-in for the generated model of the SDDC LCM build API client (not available): one-of wrapper
// chosen by the "actionType" property.
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class BackupRestoreSpec extends AbstractOpenApiSchema {
  public BackupRestoreSpec() {
    super("actionType", ComponentsBackupSpec.class, ComponentsRestoreSpec.class);
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static BackupRestoreSpec fromNode(JsonNode node) throws IOException {
    return new BackupRestoreSpec().read(node);
  }
}
