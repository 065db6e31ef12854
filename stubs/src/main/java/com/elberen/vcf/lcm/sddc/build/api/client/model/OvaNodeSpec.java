// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonValue;
import java.util.Map;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OvaNodeSpec {
  public enum DeploymentModeEnum {
    DEPLOY_ONLY("DEPLOY_ONLY"), MONITOR_ONLY("MONITOR_ONLY");
    private final String value;
    DeploymentModeEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return value; }
    @JsonCreator public static DeploymentModeEnum fromValue(String value) {
      for (DeploymentModeEnum b : values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  private String nodeType;
  private String version;
  private ComponentRepository repository;
  private OvaDeploymentSpec deploymentSpec;
  private DeploymentModeEnum deploymentMode;
  private Map<String, Object> configSpec;
}
