// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LcmMigrationEnvironmentResponse {
  public static final String JSON_PROPERTY_LEGACY_ENVIRONMENTS = "legacyEnvironments";
  private List<LcmMigrationEnvironment> legacyEnvironments;

  public LcmMigrationEnvironmentResponse legacyEnvironments(List<LcmMigrationEnvironment> legacyEnvironments) { this.legacyEnvironments = legacyEnvironments; return this; }
  @JsonProperty(JSON_PROPERTY_LEGACY_ENVIRONMENTS) public List<LcmMigrationEnvironment> getLegacyEnvironments() { return legacyEnvironments; }
  @JsonProperty(JSON_PROPERTY_LEGACY_ENVIRONMENTS) public void setLegacyEnvironments(List<LcmMigrationEnvironment> legacyEnvironments) { this.legacyEnvironments = legacyEnvironments; }
}
