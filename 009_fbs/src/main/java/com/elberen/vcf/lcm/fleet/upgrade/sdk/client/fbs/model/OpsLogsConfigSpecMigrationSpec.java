package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Migration specification for Operations logs installation.
 */
@JsonPropertyOrder(
  {
    // JSON output order is fqdn, adminUsername, adminPassword, sslThumbprint, then certificate.
    OpsLogsConfigSpecMigrationSpec.JSON_PROPERTY_FQDN,
    OpsLogsConfigSpecMigrationSpec.JSON_PROPERTY_ADMIN_USERNAME,
    OpsLogsConfigSpecMigrationSpec.JSON_PROPERTY_ADMIN_PASSWORD,
    OpsLogsConfigSpecMigrationSpec.JSON_PROPERTY_SSL_THUMBPRINT,
    OpsLogsConfigSpecMigrationSpec.JSON_PROPERTY_CERTIFICATE
  }
)
@JsonTypeName("OpsLogsConfigSpec_migrationSpec")
public class OpsLogsConfigSpecMigrationSpec {

  /**
   * Operations logs vIP (Virtual IP address) FQDN in the data center.
   */
  public static final String JSON_PROPERTY_FQDN = "fqdn";

  // Required field: the getter is marked @Nonnull and is always serialized, even when null. The
  // setters do not enforce this.
  private String fqdn;

  /**
   * Username to log in to the admin account of the vCF Operations.
   */
  public static final String JSON_PROPERTY_ADMIN_USERNAME = "adminUsername";

  // Optional field: the default inclusion rule applies, so the global mapper settings decide
  // whether null is written.
  private String adminUsername;

  /**
   * Password to log in to the admin account of the vCF Operations.
   */
  public static final String JSON_PROPERTY_ADMIN_PASSWORD = "adminPassword";

  // Required and always serialized, so a null password is sent as an explicit JSON null rather
  // than being left out.
  private String adminPassword;

  /**
   * Thumbprint of the vCF Operations logs virtual appliance.
   */
  public static final String JSON_PROPERTY_SSL_THUMBPRINT = "sslThumbprint";

  // Optional thumbprint, stored as an unparsed string with no format check.
  private String sslThumbprint;

  /**
   * SSL certificate for vCF Operations logs. The certificate is optional.
   */
  public static final String JSON_PROPERTY_CERTIFICATE = "certificate";

  // Optional certificate text. A multi-line value such as PEM prints with each later line indented
  // by 4 spaces in toString.
  private String certificate;

  public OpsLogsConfigSpecMigrationSpec fqdn(String fqdn) {
    this.fqdn = fqdn;
    return this;
  }

  /**
   * Operations logs vIP (Virtual IP address) FQDN in the data center.
   * @return fqdn
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getFqdn() {
    return fqdn;
  }

  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
  }

  public OpsLogsConfigSpecMigrationSpec adminUsername(String adminUsername) {
    this.adminUsername = adminUsername;
    return this;
  }

  /**
   * Username to log in to the admin account of the vCF Operations.
   * @return adminUsername
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_ADMIN_USERNAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getAdminUsername() {
    return adminUsername;
  }

  @JsonProperty(JSON_PROPERTY_ADMIN_USERNAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAdminUsername(String adminUsername) {
    this.adminUsername = adminUsername;
  }

  public OpsLogsConfigSpecMigrationSpec adminPassword(String adminPassword) {
    this.adminPassword = adminPassword;
    return this;
  }

  /**
   * Password to log in to the admin account of the vCF Operations.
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

  public OpsLogsConfigSpecMigrationSpec sslThumbprint(String sslThumbprint) {
    this.sslThumbprint = sslThumbprint;
    return this;
  }

  /**
   * Thumbprint of the vCF Operations logs virtual appliance.
   * @return sslThumbprint
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_SSL_THUMBPRINT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getSslThumbprint() {
    return sslThumbprint;
  }

  @JsonProperty(JSON_PROPERTY_SSL_THUMBPRINT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSslThumbprint(String sslThumbprint) {
    this.sslThumbprint = sslThumbprint;
  }

  public OpsLogsConfigSpecMigrationSpec certificate(String certificate) {
    this.certificate = certificate;
    return this;
  }

  /**
   * SSL certificate for vCF Operations logs. The certificate is optional.
   * @return certificate
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_CERTIFICATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getCertificate() {
    return certificate;
  }

  @JsonProperty(JSON_PROPERTY_CERTIFICATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OpsLogsConfigSpecMigrationSpec opsLogsConfigSpecMigrationSpec = (OpsLogsConfigSpecMigrationSpec) o;
    // All five fields take part in equality, including adminPassword, so two specs that differ
    // only in password are not equal.
    return (
      Objects.equals(this.fqdn, opsLogsConfigSpecMigrationSpec.fqdn) &&
      Objects.equals(
        this.adminUsername,
        opsLogsConfigSpecMigrationSpec.adminUsername
      ) &&
      Objects.equals(
        this.adminPassword,
        opsLogsConfigSpecMigrationSpec.adminPassword
      ) &&
      Objects.equals(
        this.sslThumbprint,
        opsLogsConfigSpecMigrationSpec.sslThumbprint
      ) &&
      Objects.equals(
        this.certificate,
        opsLogsConfigSpecMigrationSpec.certificate
      )
    );
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields as equals. The password affects the hash value, although
    // toString never reveals it.
    return Objects.hash(
      fqdn,
      adminUsername,
      adminPassword,
      sslThumbprint,
      certificate
    );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OpsLogsConfigSpecMigrationSpec {\n");
    sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
    sb
      .append("    adminUsername: ")
      .append(toIndentedString(adminUsername))
      .append("\n");
    // adminPassword is always replaced by "*" in the output, whether it is null or not. The
    // certificate and thumbprint are printed as they are.
    sb
      .append("    adminPassword: ")
      .append("*")
      .append("\n");
    sb
      .append("    sslThumbprint: ")
      .append(toIndentedString(sslThumbprint))
      .append("\n");
    // A certificate with embedded newlines is re-indented so that it stays nested under this
    // field.
    sb
      .append("    certificate: ")
      .append(toIndentedString(certificate))
      .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Returns the literal "null" so that absent optional fields are still listed.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
