// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonValue;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VspCluster {
  public enum TypeEnum {
    MANAGEMENT("MANAGEMENT"), CONSUMPTION("CONSUMPTION");
    private final String value;
    TypeEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return value; }
    @JsonCreator public static TypeEnum fromValue(String value) {
      for (TypeEnum b : values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  private String id;
  private String fqdn;
  private TypeEnum type;
  private String certificate;
}
