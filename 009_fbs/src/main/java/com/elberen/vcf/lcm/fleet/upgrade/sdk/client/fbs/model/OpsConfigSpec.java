package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Serialized field order is adminPassword, enableCa, then loadBalancerFqdn.
 */
@JsonPropertyOrder(
  {
    OpsConfigSpec.JSON_PROPERTY_ADMIN_PASSWORD,
    OpsConfigSpec.JSON_PROPERTY_ENABLE_CA,
    OpsConfigSpec.JSON_PROPERTY_LOAD_BALANCER_FQDN
  }
)
public class OpsConfigSpec {

  /**
   * Password to log in to the admin account of the VCF Operations.
   */
  public static final String JSON_PROPERTY_ADMIN_PASSWORD = "adminPassword";

  private String adminPassword;

  /**
   * Deploy vCF Operations user access over HTTPS.
   */
  public static final String JSON_PROPERTY_ENABLE_CA = "enableCa";

  // This is a boxed Boolean, so it has three states. Null means the field was not given, which is
  // different from an explicit false.
  private Boolean enableCa;

  /**
   * Operations vIP (Virtual IP address) FQDN in the data center.
   */
  public static final String JSON_PROPERTY_LOAD_BALANCER_FQDN =
    "loadBalancerFqdn";

  private String loadBalancerFqdn;

  public OpsConfigSpec adminPassword(String adminPassword) {
    this.adminPassword = adminPassword;
    return this;
  }

  /**
   * Password to log in to the admin account of the VCF Operations.
   * @return adminPassword
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_ADMIN_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getAdminPassword() {
    return adminPassword;
  }

  @JsonProperty(JSON_PROPERTY_ADMIN_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setAdminPassword(String adminPassword) {
    this.adminPassword = adminPassword;
  }

  public OpsConfigSpec enableCa(Boolean enableCa) {
    this.enableCa = enableCa;
    return this;
  }

  /**
   * Deploy vCF Operations user access over HTTPS.
   * @return enableCa
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_ENABLE_CA)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Boolean getEnableCa() {
    return enableCa;
  }

  @JsonProperty(JSON_PROPERTY_ENABLE_CA)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setEnableCa(Boolean enableCa) {
    this.enableCa = enableCa;
  }

  public OpsConfigSpec loadBalancerFqdn(String loadBalancerFqdn) {
    this.loadBalancerFqdn = loadBalancerFqdn;
    return this;
  }

  /**
   * Operations vIP (Virtual IP address) FQDN in the data center.
   * @return loadBalancerFqdn
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_LOAD_BALANCER_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getLoadBalancerFqdn() {
    return loadBalancerFqdn;
  }

  @JsonProperty(JSON_PROPERTY_LOAD_BALANCER_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setLoadBalancerFqdn(String loadBalancerFqdn) {
    this.loadBalancerFqdn = loadBalancerFqdn;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A subclass instance is never equal to an OpsConfigSpec, because the exact runtime classes
    // must match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OpsConfigSpec opsConfigSpec = (OpsConfigSpec) o;
    return (
      Objects.equals(this.adminPassword, opsConfigSpec.adminPassword) &&
      Objects.equals(this.enableCa, opsConfigSpec.enableCa) &&
      Objects.equals(this.loadBalancerFqdn, opsConfigSpec.loadBalancerFqdn)
    );
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares. Keep the two methods in step when adding
    // fields.
    return Objects.hash(adminPassword, enableCa, loadBalancerFqdn);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OpsConfigSpec {\n");
    // adminPassword is masked with an asterisk in toString, even when it is null. The other fields
    // print their real values.
    sb
      .append("    adminPassword: ")
      .append("*")
      .append("\n");
    sb
      .append("    enableCa: ")
      .append(toIndentedString(enableCa))
      .append("\n");
    sb
      .append("    loadBalancerFqdn: ")
      .append(toIndentedString(loadBalancerFqdn))
      .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
