// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonValue;
import java.util.List;
import java.util.UUID;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Component {
  public enum DeploymentTypeEnum {
    VSP("VSP"), OVA("OVA");
    private final String value;
    DeploymentTypeEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return value; }
    @JsonCreator public static DeploymentTypeEnum fromValue(String value) {
      for (DeploymentTypeEnum b : values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public enum ScopeEnum {
    FLEET("FLEET"), INSTANCE("INSTANCE");
    private final String value;
    ScopeEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return value; }
    @JsonCreator public static ScopeEnum fromValue(String value) {
      for (ScopeEnum b : values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  private UUID id;
  private String componentType;
  private DeploymentTypeEnum deploymentType;
  private String version;
  private String size;
  private String fqdn;
  private String certificate;
  private ScopeEnum scope;
  private List<Node> nodes;
  private Vcenter vcenter;
  private VspCluster vspCluster;
}
