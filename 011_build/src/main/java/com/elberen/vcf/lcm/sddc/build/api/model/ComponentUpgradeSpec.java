package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;
import java.util.UUID;

/**
 * Payload for initiating a component upgrade operation. It encapsulates the desired component state, deployment policies, lifecycle management options, and auditing information for the request. 
 */

@Schema(name = "ComponentUpgradeSpec", description = "Payload for initiating a component upgrade operation. It encapsulates the desired component state, deployment policies, lifecycle management options, and auditing information for the request. ")
public class ComponentUpgradeSpec {

  private ComponentDesiredSpec componentSpec;

  private LcmPlatformSpec lcmPlatformSpec;

  private UUID correlationId;

  public ComponentUpgradeSpec() { 
  }

  /**
   * Takes the one required field; lcmPlatformSpec and correlationId stay null.
   */
  public ComponentUpgradeSpec(ComponentDesiredSpec componentSpec) {
    this.componentSpec = componentSpec;
  }

  /**
   * Keeps the caller's object by reference; later changes to it are seen through this spec.
   */
  public ComponentUpgradeSpec componentSpec(ComponentDesiredSpec componentSpec) {
    this.componentSpec = componentSpec;
    return this;
  }

   /**
   * @return componentSpec
  */
  @NotNull 
  @Valid 
  @Schema(name = "componentSpec", requiredMode = Schema.RequiredMode.REQUIRED)

  @JsonProperty("componentSpec")

  public ComponentDesiredSpec getComponentSpec() {
    // Bean validation rejects a null here because of @NotNull, but nothing stops it being set to
    // null beforehand.
    return componentSpec;
  }

  public void setComponentSpec(ComponentDesiredSpec componentSpec) {
    this.componentSpec = componentSpec;
  }


  public ComponentUpgradeSpec lcmPlatformSpec(LcmPlatformSpec lcmPlatformSpec) {
    this.lcmPlatformSpec = lcmPlatformSpec;
    return this;
  }

   /**
   * @return lcmPlatformSpec
  */
  @Valid 
  @Schema(name = "lcmPlatformSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)

  @JsonProperty("lcmPlatformSpec")

  public LcmPlatformSpec getLcmPlatformSpec() {
    return lcmPlatformSpec;
  }

  public void setLcmPlatformSpec(LcmPlatformSpec lcmPlatformSpec) {
    this.lcmPlatformSpec = lcmPlatformSpec;
  }


  /**
   * A null correlationId is allowed; it is optional in the schema.
   */
  public ComponentUpgradeSpec correlationId(UUID correlationId) {
    this.correlationId = correlationId;
    return this;
  }

   /**
   * A unique identifier for this specific upgrade request. Essential for tracing operations across distributed systems and logging. This field will be used to find FUS task related with current SUS Task 
   * @return correlationId
  */
  @Valid 
  @Schema(name = "correlationId", example = "f0e9d8c7-b6a5-4321-fedc-ba9876543210", description = "A unique identifier for this specific upgrade request. Essential for tracing operations across distributed systems and logging. This field will be used to find FUS task related with current SUS Task ", requiredMode = Schema.RequiredMode.NOT_REQUIRED)

  @JsonProperty("correlationId")

  public UUID getCorrelationId() {
    return correlationId;
  }

  public void setCorrelationId(UUID correlationId) {
    this.correlationId = correlationId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentUpgradeSpec componentUpgradeSpec = (ComponentUpgradeSpec) o;
    // All three fields take part, so two requests differing only in correlationId are not equal.
    return Objects.equals(this.componentSpec, componentUpgradeSpec.componentSpec) &&
        Objects.equals(this.lcmPlatformSpec, componentUpgradeSpec.lcmPlatformSpec) &&
        Objects.equals(this.correlationId, componentUpgradeSpec.correlationId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(componentSpec, lcmPlatformSpec, correlationId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentUpgradeSpec {\n");
    sb.append("    componentSpec: ").append(toIndentedString(componentSpec)).append("\n");
    sb.append("    lcmPlatformSpec: ").append(toIndentedString(lcmPlatformSpec)).append("\n");
    sb.append("    correlationId: ").append(toIndentedString(correlationId)).append("\n");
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

  /**
   * Builder for {@link ComponentUpgradeSpec}.
   */
  public static class Builder {
    private ComponentUpgradeSpec instance;

    public Builder() {
      this(new ComponentUpgradeSpec());
    }

    protected Builder(ComponentUpgradeSpec instance) {
      this.instance = instance;
    }

    /**
     * Copies references only; the copy and the source share componentSpec and lcmPlatformSpec
     * objects.
     */
    protected Builder copyOf(ComponentUpgradeSpec value) { 
      this.instance.setComponentSpec(value.componentSpec);
      this.instance.setLcmPlatformSpec(value.lcmPlatformSpec);
      this.instance.setCorrelationId(value.correlationId);
      return this;
    }

    public Builder componentSpec(ComponentDesiredSpec componentSpec) {
      this.instance.componentSpec(componentSpec);
      return this;
    }
    public Builder lcmPlatformSpec(LcmPlatformSpec lcmPlatformSpec) {
      this.instance.lcmPlatformSpec(lcmPlatformSpec);
      return this;
    }
    public Builder correlationId(UUID correlationId) {
      this.instance.correlationId(correlationId);
      return this;
    }

    
    /**
    * returns a built ComponentUpgradeSpec instance.
    *
    * The builder is not reusable.
    */
    public ComponentUpgradeSpec build() {
      // The instance is handed out once; the finally sets the field to null, so any later builder
      // call throws NullPointerException.
      try {
        return this.instance;
      } finally {
        // ensure that this.instance is not reused
        this.instance = null;
      }
    }

    @Override
    public String toString() {
      return getClass() + "=(" + instance + ")";
    }
  }

  /**
   * Create a builder with no initialized field.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
    // Starts from an empty instance and copies each field into it, yielding a shallow copy.
    Builder builder = new Builder();
    return builder.copyOf(this);
  }

}
