/*
 * Describes one component as returned by the API: identity, type, version, size, fqdn and
 * certificate, together with its nodes, Vcenter and VspCluster. Two nested enums fix the allowed
 * deployment types and scopes.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class Component {

  private UUID id;

  private UUID sddcLcmId;

  private String componentType;

  private String componentTypeDescription;

  private DeploymentTypeEnum deploymentType;

  private String version;

  private String size;

  private String fqdn;

  private String certificate;

  private ScopeEnum scope;

  private List<Node> nodes;

  private Vcenter vcenter;

  private VspCluster vspCluster;

  public enum DeploymentTypeEnum {
    VSP("VSP"),
    OVA("OVA");

    private final String value;

    DeploymentTypeEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Case-sensitive linear scan: "OVA" returns OVA, while "ova" or null ends in
     * IllegalArgumentException, which Jackson reports as a deserialization failure.
     */
    @JsonCreator
    public static DeploymentTypeEnum fromValue(String value) {
      for (DeploymentTypeEnum b : DeploymentTypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public enum ScopeEnum {
    FLEET, INSTANCE
  }
}
