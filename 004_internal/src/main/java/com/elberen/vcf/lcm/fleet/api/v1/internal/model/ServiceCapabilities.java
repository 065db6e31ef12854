/*
 * Holds one page of registered services together with its paging metadata, as a JSON model with
 * fluent setters, equality over both fields, a single-use Builder and toBuilder. The page metadata
 * type is the internal subclass of the public page metadata, so it inherits that class's fields.
 * The @Valid annotations make validation cascade into every service and into the page metadata.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Page of registered services
 **/
@Schema(name = "ServiceCapabilities", description = "Page of registered services")
public class ServiceCapabilities {

  /**
   * The list is empty by default, so a page with no services returns an empty list rather than
   * null.
   */
  @Valid
  private List<@Valid ServiceCapability> services = new ArrayList<>();
  /**
   * This stays null until it is set; nothing in this class fills it in.
   */
  private PageMetadata pageMetadata;

  public ServiceCapabilities() {
  }

  public ServiceCapabilities services(List<@Valid ServiceCapability> services) {
    this.services = services;
    return this;
  }

  @Valid
  @Schema(name = "services", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("services")
  public List<@Valid ServiceCapability> getServices() {
    return services;
  }

  public void setServices(List<@Valid ServiceCapability> services) {
    this.services = services;
  }

  public ServiceCapabilities pageMetadata(PageMetadata pageMetadata) {
    this.pageMetadata = pageMetadata;
    return this;
  }

  @Valid
  @Schema(name = "pageMetadata", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("pageMetadata")
  public PageMetadata getPageMetadata() {
    return pageMetadata;
  }

  public void setPageMetadata(PageMetadata pageMetadata) {
    this.pageMetadata = pageMetadata;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceCapabilities serviceCapabilities = (ServiceCapabilities) o;
    // Two pages are equal only when their service lists match in order and their page metadata
    // compare equal.
    return Objects.equals(this.services, serviceCapabilities.services)
        && Objects.equals(this.pageMetadata, serviceCapabilities.pageMetadata);
  }

  @Override
  public int hashCode() {
    return Objects.hash(services, pageMetadata);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceCapabilities {\n");
    sb.append("    services: ").append(toIndentedString(services)).append("\n");
    sb.append("    pageMetadata: ").append(toIndentedString(pageMetadata)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {
    private ServiceCapabilities instance;

    public Builder() {
    this(new ServiceCapabilities());
    }

    protected Builder(ServiceCapabilities instance) {
    this.instance = instance;
    }

    /**
     * Both fields are copied by reference, so the new builder's object shares the service list and
     * the metadata object with the original.
     */
    protected Builder copyOf(ServiceCapabilities value) {
      instance.setServices(value.services);
      instance.setPageMetadata(value.pageMetadata);
      return this;
    }

    public Builder services(List<@Valid ServiceCapability> services) {
      instance.services(services);
      return this;
    }

    public Builder pageMetadata(PageMetadata pageMetadata) {
      instance.pageMetadata(pageMetadata);
      return this;
    }

    public ServiceCapabilities build() {
    try {
      // The instance is handed out once and then cleared, so the builder cannot be reused: a
      // second build returns null and later setters throw NullPointerException.
      return instance;
    } finally {
      // ensure that this.instance is not reused
      instance = null;
    }
    }

    @Override
    public String toString() {
    return getClass() + "=(" + instance + ")";
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  public Builder toBuilder() {
    Builder builder = new Builder();
    return builder.copyOf(this);
  }

}
