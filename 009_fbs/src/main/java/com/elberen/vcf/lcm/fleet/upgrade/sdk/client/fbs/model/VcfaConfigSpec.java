/*
 * Carries the settings for a VCFA instance: a size string, the admin system password and an
 * optional ingress block. size and the password are marked non-null and always serialised, while
 * ingress follows the mapper's inclusion default. Fluent methods and bean setters write the same
 * fields. equals and hashCode cover all three fields, the password included, while toString masks
 * the password.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  VcfaConfigSpec.JSON_PROPERTY_SIZE,
  VcfaConfigSpec.JSON_PROPERTY_ADMIN_SYSTEM_PASSWORD,
  VcfaConfigSpec.JSON_PROPERTY_INGRESS
})

public class VcfaConfigSpec {
  public static final String JSON_PROPERTY_SIZE = "size";
  private String size;

  public static final String JSON_PROPERTY_ADMIN_SYSTEM_PASSWORD = "adminSystemPassword";
  private String adminSystemPassword;

  public static final String JSON_PROPERTY_INGRESS = "ingress";
  private VcfaConfigSpecIngress ingress;


  // Returns this for chaining and stores the string as given; no size value is checked here.
  public VcfaConfigSpec size(String size) {
    
    this.size = size;
    return this;
  }

   /**
   * Get size
   * @return size
  **/
  @Nonnull

  @JsonProperty(JSON_PROPERTY_SIZE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getSize() {
    // Include.ALWAYS writes "size": null when the field is unset instead of dropping the key. The
    // @Nonnull marker only declares intent; nothing in this class checks it.
    return size;
  }


  @JsonProperty(JSON_PROPERTY_SIZE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setSize(String size) {
    this.size = size;
  }


  public VcfaConfigSpec adminSystemPassword(String adminSystemPassword) {
    
    this.adminSystemPassword = adminSystemPassword;
    return this;
  }

   /**
   * Get adminSystemPassword
   * @return adminSystemPassword
  **/
  @Nonnull

  @JsonProperty(JSON_PROPERTY_ADMIN_SYSTEM_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getAdminSystemPassword() {
    // Returns the password as stored; only toString hides it, and serialisation writes it under
    // adminSystemPassword.
    return adminSystemPassword;
  }


  @JsonProperty(JSON_PROPERTY_ADMIN_SYSTEM_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setAdminSystemPassword(String adminSystemPassword) {
    this.adminSystemPassword = adminSystemPassword;
  }


  public VcfaConfigSpec ingress(VcfaConfigSpecIngress ingress) {
    
    this.ingress = ingress;
    return this;
  }

   /**
   * Get ingress
   * @return ingress
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_INGRESS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public VcfaConfigSpecIngress getIngress() {
    // USE_DEFAULTS, unlike size and the password, lets the mapper's global setting decide whether
    // a null ingress is written.
    return ingress;
  }


  @JsonProperty(JSON_PROPERTY_INGRESS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIngress(VcfaConfigSpecIngress ingress) {
    this.ingress = ingress;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VcfaConfigSpec vcfaConfigSpec = (VcfaConfigSpec) o;
    // The password takes part in equality. Two specs that differ only in password are unequal even
    // though their toString output is identical.
    return Objects.equals(this.size, vcfaConfigSpec.size) &&
        Objects.equals(this.adminSystemPassword, vcfaConfigSpec.adminSystemPassword) &&
        Objects.equals(this.ingress, vcfaConfigSpec.ingress);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so the password also affects the hash.
    return Objects.hash(size, adminSystemPassword, ingress);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VcfaConfigSpec {\n");
    
    sb.append("    size: ").append(toIndentedString(size)).append("\n");
    // Prints a single * whatever the password holds, null included, so this object's toString
    // never shows it.
    sb.append("    adminSystemPassword: ").append("*").append("\n");
    sb.append("    ingress: ").append(toIndentedString(ingress)).append("\n");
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
    // Re-indents a multi-line nested dump, such as the ingress object, so it nests under its key.
    return o.toString().replace("\n", "\n    ");
  }

}
