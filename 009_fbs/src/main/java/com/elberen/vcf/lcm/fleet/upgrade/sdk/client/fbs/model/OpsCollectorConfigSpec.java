package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * JSON output lists vcfUsername before vcfPassword. This order is kept whatever the declaration
 * order of the getters.
 */
@JsonPropertyOrder(
  {
    OpsCollectorConfigSpec.JSON_PROPERTY_VCF_USERNAME,
    OpsCollectorConfigSpec.JSON_PROPERTY_VCF_PASSWORD
  }
)
public class OpsCollectorConfigSpec {

  /**
   * Username for vCF Operation Collector to communicate with vCF Server.
   */
  public static final String JSON_PROPERTY_VCF_USERNAME = "vcfUsername";

  private String vcfUsername;

  /**
   * Password for vCF Operation Collector to communicate with vCF Server.
   */
  public static final String JSON_PROPERTY_VCF_PASSWORD = "vcfPassword";

  private String vcfPassword;

  public OpsCollectorConfigSpec vcfUsername(String vcfUsername) {
    this.vcfUsername = vcfUsername;
    return this;
  }

  /**
   * Username for vCF Operation Collector to communicate with vCF Server.
   * @return vcfUsername
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_VCF_USERNAME)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getVcfUsername() {
    return vcfUsername;
  }

  @JsonProperty(JSON_PROPERTY_VCF_USERNAME)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setVcfUsername(String vcfUsername) {
    this.vcfUsername = vcfUsername;
  }

  // Fluent setter that returns this for chaining. Nothing checks for null here, although the
  // getter is marked @Nonnull and is always serialized.
  public OpsCollectorConfigSpec vcfPassword(String vcfPassword) {
    this.vcfPassword = vcfPassword;
    return this;
  }

  /**
   * Password for vCF Operation Collector to communicate with vCF Server.
   * @return vcfPassword
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_VCF_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getVcfPassword() {
    return vcfPassword;
  }

  @JsonProperty(JSON_PROPERTY_VCF_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setVcfPassword(String vcfPassword) {
    this.vcfPassword = vcfPassword;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass is compared instead of instanceof, so a subclass instance never equals a base
    // instance. This keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OpsCollectorConfigSpec opsCollectorConfigSpec = (OpsCollectorConfigSpec) o;
    return (
      Objects.equals(this.vcfUsername, opsCollectorConfigSpec.vcfUsername) &&
      Objects.equals(this.vcfPassword, opsCollectorConfigSpec.vcfPassword)
    );
  }

  // This hashes the same two fields that equals compares. A field added to one of the two methods
  // must also be added to the other.
  @Override
  public int hashCode() {
    return Objects.hash(vcfUsername, vcfPassword);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OpsCollectorConfigSpec {\n");
    sb
      .append("    vcfUsername: ")
      .append(toIndentedString(vcfUsername))
      .append("\n");
    // The password is always printed as a single asterisk, so logging this object never shows its
    // value. It is masked even when the password is null, so the output cannot tell a set password
    // from a missing one.
    sb
      .append("    vcfPassword: ")
      .append("*")
      .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the text "null" rather than throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
