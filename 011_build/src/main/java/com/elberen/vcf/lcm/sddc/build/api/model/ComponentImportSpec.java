/*
 * Describes an existing component to import: its kind, version, download repository, address,
 * trust material, credentials, size and VM id. As a ComponentSpec it can be bound by Jackson
 * through the annotated getters. Callers can also fill it through a one-shot Builder. Equality and
 * hashing cover all eleven fields, and toString covers them too but masks the password.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Specification for importing an existing component.
 */
@Schema(name = "ComponentImportSpec", description = "Specification for importing an existing component")
public class ComponentImportSpec implements ComponentSpec {

  /**
   * Marked required in the schema only; no code in this class rejects a null value.
   */
  private String deploymentType;
  private String componentType;
  private String version;
  private ComponentRepository repository;
  private String fqdn;
  private String sslThumbprint;
  private String certificate;
  private String username;
  /**
   * Stored and compared as plain text; only toString hides it.
   */
  private String password;
  private String size;
  private String vmId;

  /**
   * Implements the accessor that ComponentSpec declares, so code holding the interface can read
   * the deployment type without knowing the concrete class.
   */
  @Override
  @Schema(name = "deploymentType", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("deploymentType")
  public String getDeploymentType() {
    return deploymentType;
  }

  public void setDeploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
  }

  @Schema(name = "componentType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("componentType")
  public String getComponentType() {
    return componentType;
  }

  public void setComponentType(String componentType) {
    this.componentType = componentType;
  }

  @Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("version")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Schema(name = "repository", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("repository")
  public ComponentRepository getRepository() {
    return repository;
  }

  public void setRepository(ComponentRepository repository) {
    this.repository = repository;
  }

  @Schema(name = "fqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("fqdn")
  public String getFqdn() {
    return fqdn;
  }

  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
  }

  @Schema(name = "sslThumbprint", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("sslThumbprint")
  public String getSslThumbprint() {
    return sslThumbprint;
  }

  public void setSslThumbprint(String sslThumbprint) {
    this.sslThumbprint = sslThumbprint;
  }

  @Schema(name = "certificate", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("certificate")
  public String getCertificate() {
    return certificate;
  }

  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }

  @Schema(name = "username", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("username")
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Schema(name = "password", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("password")
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Schema(name = "size", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("size")
  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  @Schema(name = "vmId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("vmId")
  public String getVmId() {
    return vmId;
  }

  public void setVmId(String vmId) {
    this.vmId = vmId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Exact class match is required, so a subclass instance is never equal even with identical
    // fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentImportSpec other = (ComponentImportSpec) o;
    // The password takes part in equality like every other field, so two specs differing only in
    // password are unequal.
    return Objects.equals(this.deploymentType, other.deploymentType) &&
        Objects.equals(this.componentType, other.componentType) &&
        Objects.equals(this.version, other.version) &&
        Objects.equals(this.repository, other.repository) &&
        Objects.equals(this.fqdn, other.fqdn) &&
        Objects.equals(this.sslThumbprint, other.sslThumbprint) &&
        Objects.equals(this.certificate, other.certificate) &&
        Objects.equals(this.username, other.username) &&
        Objects.equals(this.password, other.password) &&
        Objects.equals(this.size, other.size) &&
        Objects.equals(this.vmId, other.vmId);
  }

  @Override
  public int hashCode() {
    // Built from the same eleven fields as equals, keeping equal instances on equal hash codes.
    return Objects.hash(deploymentType, componentType, version, repository, fqdn, sslThumbprint, certificate, username, password, size, vmId);
  }

  @Override
  public String toString() {
    // A set password prints as "*****" and an unset one as "null", so the output still tells
    // whether a password is present without showing it.
    return "class ComponentImportSpec {" +
        " deploymentType: " + deploymentType +
        " componentType: " + componentType +
        " version: " + version +
        " repository: " + repository +
        " fqdn: " + fqdn +
        " sslThumbprint: " + sslThumbprint +
        " certificate: " + certificate +
        " username: " + username +
        " password: " + (password == null ? null : "*****") +
        " size: " + size +
        " vmId: " + vmId +
        " }";
  }

  /**
   * Fills one instance through the setters and hands that same object out; it has methods for
   * eight of the fields.
   */
  public static class Builder {

    /**
     * The object being built; each chained call mutates it directly rather than copying.
     */
    private ComponentImportSpec instance = new ComponentImportSpec();

    public ComponentImportSpec.Builder deploymentType(String deploymentType) {
      this.instance.setDeploymentType(deploymentType);
      return this;
    }

    public ComponentImportSpec.Builder componentType(String componentType) {
      this.instance.setComponentType(componentType);
      return this;
    }

    public ComponentImportSpec.Builder version(String version) {
      this.instance.setVersion(version);
      return this;
    }

    public ComponentImportSpec.Builder fqdn(String fqdn) {
      this.instance.setFqdn(fqdn);
      return this;
    }

    public ComponentImportSpec.Builder sslThumbprint(String sslThumbprint) {
      this.instance.setSslThumbprint(sslThumbprint);
      return this;
    }

    public ComponentImportSpec.Builder certificate(String certificate) {
      this.instance.setCertificate(certificate);
      return this;
    }

    public ComponentImportSpec.Builder username(String username) {
      this.instance.setUsername(username);
      return this;
    }

    public ComponentImportSpec.Builder password(String password) {
      this.instance.setPassword(password);
      return this;
    }

    /**
     * Returns the built instance; the builder is not reusable.
     */
    public ComponentImportSpec build() {
      // The finally block runs after the return value is taken, so the caller gets the instance
      // and the builder drops its reference; after that, any setter call on this builder throws
      // NullPointerException and another build returns null.
      try {
        return this.instance;
      } finally {
        this.instance = null;
      }
    }
  }

  /**
   * Each call gives a new builder with its own empty instance.
   */
  public static ComponentImportSpec.Builder builder() {
    return new Builder();
  }
}
