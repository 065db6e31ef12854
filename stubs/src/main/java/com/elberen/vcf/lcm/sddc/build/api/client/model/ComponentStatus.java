// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonValue;
import java.util.UUID;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ComponentStatus {
  public enum StatusEnum {
    RUNNING("Running"), NOT_RUNNING("NotRunning"), UNKNOWN("Unknown");
    private final String value;
    StatusEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return value; }
    @JsonCreator public static StatusEnum fromValue(String value) {
      for (StatusEnum b : values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  private UUID id;
  private StatusEnum status;
}
