/*
 * Enumerates the error codes a validation can report. Each constant carries a string value
 * identical to its own name, and Jackson writes and reads the enum by that string.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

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
   * Set once per constant by the constructor and used by getValue, toString and fromValue, so JSON
   * output and log text show the same string.
   */
  private String value;

  private ValidationErrorCode (String v) {
    value = v;
  }

  /**
   * Marks this string as the serialized form, so IP_IN_USE is written as the JSON string
   * "IP_IN_USE".
   */
  @JsonValue
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  /**
   * Resolves JSON input by scanning every constant and matching the value exactly, case included.
   * Input such as "ip_in_use", any unknown string, or null (because equals(null) is false for each
   * constant) ends in IllegalArgumentException naming the rejected input.
   */
  @JsonCreator
  public static ValidationErrorCode fromValue(String value) {
    for (ValidationErrorCode b : ValidationErrorCode.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
