/*
 * Holds the three parts of an upgrade request, mapped to and from JSON by Jackson: a
 * ComponentDesiredSpec, an LcmPlatformSpec and a correlation UUID. It has no polymorphic type
 * handling, so JSON is read straight into this class. Fields are set through chainable methods or
 * setters and read back unchanged. equals, hashCode and toString cover all three fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;
import java.util.UUID;

/**
 * Upgrade Spec is desired Spec
 * plus any additional info
 * otherthan desiredspec
 *
 */
@JsonPropertyOrder({
  ComponentUpgradeSpec.JSON_PROPERTY_COMPONENT_SPEC,
  ComponentUpgradeSpec.JSON_PROPERTY_LCM_PLATFORM_SPEC,
  ComponentUpgradeSpec.JSON_PROPERTY_CORRELATION_ID
})

public class ComponentUpgradeSpec {
  public static final String JSON_PROPERTY_COMPONENT_SPEC = "componentSpec";
  // The getter is always included, so a null componentSpec is written as an explicit JSON null
  // rather than left out.
  private ComponentDesiredSpec componentSpec;

  public static final String JSON_PROPERTY_LCM_PLATFORM_SPEC = "lcmPlatformSpec";
  // Uses the mapper's default inclusion, so whether a null is written depends on how the mapper is
  // configured.
  private LcmPlatformSpec lcmPlatformSpec;

  public static final String JSON_PROPERTY_CORRELATION_ID = "correlationId";
  private UUID correlationId;

  public ComponentUpgradeSpec() {
  }

  // Returns this so the three fields can be set in one chain, e.g. new
  // ComponentUpgradeSpec().componentSpec(desired).correlationId(id).
  public ComponentUpgradeSpec componentSpec(ComponentDesiredSpec componentSpec) {
    this.componentSpec = componentSpec;
    return this;
  }

   /**
   * Get componentSpec
   * @return componentSpec
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_COMPONENT_SPEC)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public ComponentDesiredSpec getComponentSpec() {
    return componentSpec;
  }

  @JsonProperty(JSON_PROPERTY_COMPONENT_SPEC)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setComponentSpec(ComponentDesiredSpec componentSpec) {
    this.componentSpec = componentSpec;
  }


  public ComponentUpgradeSpec lcmPlatformSpec(LcmPlatformSpec lcmPlatformSpec) {
    this.lcmPlatformSpec = lcmPlatformSpec;
    return this;
  }

   /**
   * Get lcmPlatformSpec
   * @return lcmPlatformSpec
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_LCM_PLATFORM_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public LcmPlatformSpec getLcmPlatformSpec() {
    return lcmPlatformSpec;
  }

  @JsonProperty(JSON_PROPERTY_LCM_PLATFORM_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setLcmPlatformSpec(LcmPlatformSpec lcmPlatformSpec) {
    this.lcmPlatformSpec = lcmPlatformSpec;
  }


  public ComponentUpgradeSpec correlationId(UUID correlationId) {
    this.correlationId = correlationId;
    return this;
  }

   /**
   * Get correlationId
   * @return correlationId
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_CORRELATION_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public UUID getCorrelationId() {
    return correlationId;
  }

  @JsonProperty(JSON_PROPERTY_CORRELATION_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCorrelationId(UUID correlationId) {
    this.correlationId = correlationId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass equality keeps instances of any subclass from ever equalling an instance of this
    // class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentUpgradeSpec componentUpgradeSpec = (ComponentUpgradeSpec) o;
    // Nested specs compare through their own equals, so equality here goes only as deep as
    // ComponentDesiredSpec and LcmPlatformSpec define it.
    return Objects.equals(this.componentSpec, componentUpgradeSpec.componentSpec) &&
        Objects.equals(this.lcmPlatformSpec, componentUpgradeSpec.lcmPlatformSpec) &&
        Objects.equals(this.correlationId, componentUpgradeSpec.correlationId);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so the two stay consistent.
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
    // Indents each nested line by four spaces, so a nested spec's own "class ... {" block sits
    // under its field label.
    return o.toString().replace("\n", "\n    ");
  }

}
