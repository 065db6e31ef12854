/*
 * Enumerates the validation error codes and maps each one to the exact string used on the JSON
 * wire. Jackson writes a constant through getValue and reads one back through fromValue. Both
 * serialisation and parsing therefore go through the value field rather than the constant name.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ValidationErrorCode {

  IMPORT_SPEC_FQDN("IMPORT_SPEC_FQDN"),

  VSP_COMPONENT_SPEC_FQDN("VSP_COMPONENT_SPEC_FQDN"),

  IP_IN_USE("IP_IN_USE"),

  VSP_COMPONENT_NETWORK_CONNECTIVITY("VSP_COMPONENT_NETWORK_CONNECTIVITY"),

  VSP_CLUSTER_IP_POOL("VSP_CLUSTER_IP_POOL"),

  OVA_NODE_SPEC_FQDN("OVA_NODE_SPEC_FQDN"),

  OVA_NODE_SPEC_MISSING_ADDRESS("OVA_NODE_SPEC_MISSING_ADDRESS"),

  VSP_PLATFORM_FQDN("VSP_PLATFORM_FQDN"),

  VSP_INSTANCE_FQDN("VSP_INSTANCE_FQDN"),

  VSP_FLEET_FQDN("VSP_FLEET_FQDN"),

  VSP_CLUSTER_SIZE("VSP_CLUSTER_SIZE"),

  VSP_COMPONENT_SIZE("VSP_COMPONENT_SIZE"),

  OVA_NODE_SIZES("OVA_NODE_SIZES"),

  OVA_NODE_SIZE_VALUE("OVA_NODE_SIZE_VALUE"),

  OVA_NODE("OVA_NODE"),

  IMPORT_OPS_NETWORKS("IMPORT_OPS_NETWORKS"),

  IMPORT_OPS_LOGS("IMPORT_OPS_LOGS"),

  IMPORT_VCF_AUTOMATION("IMPORT_VCF_AUTOMATION"),

  INVALID_COMPONENT_TYPE("INVALID_COMPONENT_TYPE"),

  VSP_VCFA_SIZES_MISMATCH("VSP_VCFA_SIZES_MISMATCH"),

  INVALID_VCFA_VSP_CLUSTER("INVALID_VCFA_VSP_CLUSTER"),

  INVALID_VCFA_CONFIG_SPEC("INVALID_VCFA_CONFIG_SPEC"),

  VCFA_FQDN_RESOLVES_TO_IPV6("VCFA_FQDN_RESOLVES_TO_IPV6"),

  VSP_COMPONENT_CONFIG_SPEC_SIZES_MISMATCH("VSP_COMPONENT_CONFIG_SPEC_SIZES_MISMATCH"),

  PASSWORD_COMPLEXITY("PASSWORD_COMPLEXITY"),

  EXISTING_COMPONENT_WITH_TYPE("EXISTING_COMPONENT_WITH_TYPE"),

  DUPLICATE_COMPONENT_TYPE_SPEC("DUPLICATE_COMPONENT_TYPE_SPEC"),

  NOT_PRIMARY_SDDC_LCM("NOT_PRIMARY_SDDC_LCM"),

  OPS_NETWORKS_INVALID_DEPLOYMENT_SIZE("OPS_NETWORKS_INVALID_DEPLOYMENT_SIZE"),

  OPS_NETWORKS_INVALID_PLATFORM_NODE_COUNT("OPS_NETWORKS_INVALID_PLATFORM_NODE_COUNT"),

  COMPONENT_NOT_FOUND("COMPONENT_NOT_FOUND"),

  OPS_NETWORKS_INVALID_EXISTING_NODE_SIZE("OPS_NETWORKS_INVALID_EXISTING_NODE_SIZE"),

  OPS_NETWORKS_INVALID_NEW_NODE_SIZE("OPS_NETWORKS_INVALID_NEW_NODE_SIZE"),

  OPS_NETWORKS_INVALID_CLUSTER_NODE_COUNT("OPS_NETWORKS_INVALID_CLUSTER_NODE_COUNT"),

  OPS_CA_ENABLED("OPS_CA_ENABLED"),

  OPS_REPLICA_NODE_ALREADY_EXISTS("OPS_REPLICA_NODE_ALREADY_EXISTS");

  /**
   * Wire string for the constant. Every constant passes its own name, so the wire form matches
   * name(); for example, IP_IN_USE carries "IP_IN_USE".
   */
  private String value;

  ValidationErrorCode(String value) {
    this.value = value;
  }

  @JsonValue
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    // String.valueOf would print "null" for a null value, but every constant is built with a
    // non-null string.
    return String.valueOf(value);
  }

  /**
   * Scans values() in declaration order with equalsIgnoreCase, so "ip_in_use" and "IP_IN_USE" both
   * yield IP_IN_USE. A string with no match throws IllegalArgumentException, and so does null,
   * because equalsIgnoreCase(null) is false. The exception makes deserialising an unknown code
   * fail rather than yield null.
   */
  @JsonCreator
  public static ValidationErrorCode fromValue(String value) {
    for (ValidationErrorCode b : ValidationErrorCode.values()) {
      if (b.value.equalsIgnoreCase(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
