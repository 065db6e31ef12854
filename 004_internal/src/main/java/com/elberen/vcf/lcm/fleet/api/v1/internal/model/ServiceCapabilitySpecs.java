/*
 * Wraps a list of ServiceCapabilitySpec entries as one JSON object with a services array.
 * Validating it cascades through each spec, each spec's nodes and their addresses. It offers the
 * same setter, chainable-method and Builder access as the classes it contains.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Services to register
 **/
@Schema(name = "ServiceCapabilitySpecs", description = "Services to register")
public class ServiceCapabilitySpecs {

  /**
   * Starts as an empty list, so a newly constructed object returns an empty services list rather
   * than null.
   */
  @Valid
  private List<@Valid ServiceCapabilitySpec> services = new ArrayList<>();

  public ServiceCapabilitySpecs() {
  }

  public ServiceCapabilitySpecs services(List<@Valid ServiceCapabilitySpec> services) {
    this.services = services;
    return this;
  }

  @Valid
  @Schema(name = "services", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("services")
  public List<@Valid ServiceCapabilitySpec> getServices() {
    return services;
  }

  public void setServices(List<@Valid ServiceCapabilitySpec> services) {
    this.services = services;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceCapabilitySpecs serviceCapabilitySpecs = (ServiceCapabilitySpecs) o;
    // Equal only when both services lists hold equal specs in the same order, with each spec
    // compared over all its fields.
    return Objects.equals(this.services, serviceCapabilitySpecs.services);
  }

  @Override
  public int hashCode() {
    return Objects.hash(services);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceCapabilitySpecs {\n");
    sb.append("    services: ").append(toIndentedString(services)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents the nested output: the multi-line text of each spec inside the list brackets moves
    // four spaces right.
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {
    private ServiceCapabilitySpecs instance;

    public Builder() {
    this(new ServiceCapabilitySpecs());
    }

    protected Builder(ServiceCapabilitySpecs instance) {
    this.instance = instance;
    }

    protected Builder copyOf(ServiceCapabilitySpecs value) {
      instance.setServices(value.services);
      return this;
    }

    public Builder services(List<@Valid ServiceCapabilitySpec> services) {
      instance.services(services);
      return this;
    }

    /**
     * Returns the filled object and nulls the builder's reference, so any further field call on
     * that builder throws NullPointerException.
     */
    public ServiceCapabilitySpecs build() {
    try {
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
