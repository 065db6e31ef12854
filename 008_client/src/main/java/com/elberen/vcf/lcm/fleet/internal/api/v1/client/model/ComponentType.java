/*
 * Enumerates the component types the API uses, each sent and read as a string identical to its
 * constant name.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ComponentType {
  OPS("OPS"),
  OPS_NETWORKS("OPS_NETWORKS"),
  VCFA("VCFA"),
  VSP("VSP"),
  VCF_FLEET_LCM("VCF_FLEET_LCM"),
  VIDB("VIDB"),
  OPS_LOGS("OPS_LOGS"),
  SALT_RAAS("SALT_RAAS"),
  VCF_FLEET_DEPOT("VCF_FLEET_DEPOT"),
  OPS_DATA_PLATFORM("OPS_DATA_PLATFORM"),
  VCFMS_METRICS_STORE("VCFMS_METRICS_STORE"),
  SALT("SALT"),
  VCF_SDDC_LCM("VCF_SDDC_LCM"),
  TELEMETRY_ACCEPTOR("TELEMETRY_ACCEPTOR"),
  VCD_MIGRATOR("VCD_MIGRATOR"),
  VCF_OPS_CLOUD_PROXY("VCF_OPS_CLOUD_PROXY");
  private final String value;
  ComponentType(String value) { this.value = value; }
  @JsonValue public String getValue() { return value; }
  @Override public String toString() { return String.valueOf(value); }
  /**
   * Exact-match linear lookup over the constants; an unlisted or differently cased name, or null,
   * throws IllegalArgumentException, so a response naming a component type outside this list
   * cannot be decoded.
   */
  @JsonCreator public static ComponentType fromValue(String value) {
    for (ComponentType b : ComponentType.values()) { if (b.value.equals(value)) { return b; } }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
