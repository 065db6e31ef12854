/*
 * Names the target cluster for a VCFA upgrade: its FQDN, its password and the CIDR of its IP pool,
 * all optional strings. Callers fill it through chained fluent methods or bean setters. Jackson
 * reads and writes the same fields under targetVspClusterFqdn, targetVspClusterPassword and
 * targetVspClusterIpPoolCidr, in that order. equals and hashCode cover all three fields, while
 * toString replaces the password with a single asterisk.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  VcfaUpgradeSpec.JSON_PROPERTY_TARGET_VSP_CLUSTER_FQDN,
  VcfaUpgradeSpec.JSON_PROPERTY_TARGET_VSP_CLUSTER_PASSWORD,
  VcfaUpgradeSpec.JSON_PROPERTY_TARGET_VSP_CLUSTER_IP_POOL_CIDR
})

public class VcfaUpgradeSpec {
  // Key constants feed both JsonPropertyOrder and the accessor annotations, so changing one string
  // renames the key for reading and writing alike.
  public static final String JSON_PROPERTY_TARGET_VSP_CLUSTER_FQDN = "targetVspClusterFqdn";
  private String targetVspClusterFqdn;

  public static final String JSON_PROPERTY_TARGET_VSP_CLUSTER_PASSWORD = "targetVspClusterPassword";
  private String targetVspClusterPassword;

  public static final String JSON_PROPERTY_TARGET_VSP_CLUSTER_IP_POOL_CIDR = "targetVspClusterIpPoolCidr";
  private String targetVspClusterIpPoolCidr;


  // Returns this so the three fields can be chained in one expression, in any order.
  public VcfaUpgradeSpec targetVspClusterFqdn(String targetVspClusterFqdn) {
    
    this.targetVspClusterFqdn = targetVspClusterFqdn;
    return this;
  }

   /**
   * Get targetVspClusterFqdn
   * @return targetVspClusterFqdn
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_TARGET_VSP_CLUSTER_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getTargetVspClusterFqdn() {
    return targetVspClusterFqdn;
  }


  @JsonProperty(JSON_PROPERTY_TARGET_VSP_CLUSTER_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTargetVspClusterFqdn(String targetVspClusterFqdn) {
    this.targetVspClusterFqdn = targetVspClusterFqdn;
  }


  // Stores the password unchanged. getTargetVspClusterPassword returns it as is, and serialisation
  // writes it under targetVspClusterPassword.
  public VcfaUpgradeSpec targetVspClusterPassword(String targetVspClusterPassword) {
    
    this.targetVspClusterPassword = targetVspClusterPassword;
    return this;
  }

   /**
   * Get targetVspClusterPassword
   * @return targetVspClusterPassword
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_TARGET_VSP_CLUSTER_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getTargetVspClusterPassword() {
    // USE_DEFAULTS lets the ObjectMapper decide whether a null password is written as null or
    // omitted.
    return targetVspClusterPassword;
  }


  @JsonProperty(JSON_PROPERTY_TARGET_VSP_CLUSTER_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTargetVspClusterPassword(String targetVspClusterPassword) {
    this.targetVspClusterPassword = targetVspClusterPassword;
  }


  public VcfaUpgradeSpec targetVspClusterIpPoolCidr(String targetVspClusterIpPoolCidr) {
    
    this.targetVspClusterIpPoolCidr = targetVspClusterIpPoolCidr;
    return this;
  }

   /**
   * Get targetVspClusterIpPoolCidr
   * @return targetVspClusterIpPoolCidr
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_TARGET_VSP_CLUSTER_IP_POOL_CIDR)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getTargetVspClusterIpPoolCidr() {
    return targetVspClusterIpPoolCidr;
  }


  @JsonProperty(JSON_PROPERTY_TARGET_VSP_CLUSTER_IP_POOL_CIDR)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTargetVspClusterIpPoolCidr(String targetVspClusterIpPoolCidr) {
    // Jackson calls this while reading targetVspClusterIpPoolCidr.
    this.targetVspClusterIpPoolCidr = targetVspClusterIpPoolCidr;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass means a subclass instance never equals a VcfaUpgradeSpec.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VcfaUpgradeSpec vcfaUpgradeSpec = (VcfaUpgradeSpec) o;
    // The password counts toward equality. Two specs that print identically can still be unequal
    // when only their passwords differ.
    return Objects.equals(this.targetVspClusterFqdn, vcfaUpgradeSpec.targetVspClusterFqdn) &&
        Objects.equals(this.targetVspClusterPassword, vcfaUpgradeSpec.targetVspClusterPassword) &&
        Objects.equals(this.targetVspClusterIpPoolCidr, vcfaUpgradeSpec.targetVspClusterIpPoolCidr);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields as equals, so the password affects the hash too.
    return Objects.hash(targetVspClusterFqdn, targetVspClusterPassword, targetVspClusterIpPoolCidr);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VcfaUpgradeSpec {\n");
    
    sb.append("    targetVspClusterFqdn: ").append(toIndentedString(targetVspClusterFqdn)).append("\n");
    // Prints * whether the password is set or null, so the output cannot distinguish the two
    // cases.
    sb.append("    targetVspClusterPassword: ").append("*").append("\n");
    sb.append("    targetVspClusterIpPoolCidr: ").append(toIndentedString(targetVspClusterIpPoolCidr)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Null fields print as the literal null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after every line break so a multi-line value nests under its key.
    return o.toString().replace("\n", "\n    ");
  }

}
