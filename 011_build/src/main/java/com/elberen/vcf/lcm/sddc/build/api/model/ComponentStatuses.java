/*
 * Wraps a list of ComponentStatus entries as a JSON object with a single "componentStatuses"
 * property, which Jackson reads and writes through the annotated getter and setter. Instances come
 * from fluent setters or from the nested Builder, which fills one instance and hands it out once.
 * Equality, hashing and toString all depend on that one list.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Component current statuses
 */

@Schema(name = "ComponentStatuses", description = "Component current statuses")
public class ComponentStatuses {

  /**
   * Starts as an empty list so items can be added to a fresh instance without setup, though the
   * setters can still replace it with null.
   */
  @Valid
  private List<@Valid ComponentStatus> componentStatuses = new ArrayList<>();

  public ComponentStatuses() { 
  }

  public ComponentStatuses componentStatuses(List<@Valid ComponentStatus> componentStatuses) {
    this.componentStatuses = componentStatuses;
    return this;
  }

  /**
   * Creates a new list first when the field is null, for example after setComponentStatuses(null),
   * so adding never hits a null list; null and duplicate items are appended as given.
   */
  public ComponentStatuses addComponentStatusesItem(ComponentStatus componentStatusesItem) {
    if (this.componentStatuses == null) {
      this.componentStatuses = new ArrayList<>();
    }
    this.componentStatuses.add(componentStatusesItem);
    return this;
  }

   /**
   * @return componentStatuses
  */
  @Valid
  @Schema(name = "componentStatuses", requiredMode = Schema.RequiredMode.NOT_REQUIRED)

  @JsonProperty("componentStatuses")

  public List<@Valid ComponentStatus> getComponentStatuses() {
    return componentStatuses;
  }

  public void setComponentStatuses(List<@Valid ComponentStatus> componentStatuses) {
    this.componentStatuses = componentStatuses;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentStatuses componentStatuses = (ComponentStatuses) o;
    return Objects.equals(this.componentStatuses, componentStatuses.componentStatuses);
  }

  @Override
  public int hashCode() {
    return Objects.hash(componentStatuses);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentStatuses {\n");
    sb.append("    componentStatuses: ").append(toIndentedString(componentStatuses)).append("\n");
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
    // Adds four spaces after every newline so nested output lines up: an element printing "A {\n
    // x: 1\n}" becomes "A {\n      x: 1\n    }".
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Builder for {@link ComponentStatuses}.
   */
  public static class Builder {
    private ComponentStatuses instance;

    public Builder() {
      this(new ComponentStatuses());
    }

    protected Builder(ComponentStatuses instance) {
      this.instance = instance;
    }

    protected Builder copyOf(ComponentStatuses value) { 
      // Copies the list reference, not its elements, so the builder's instance and the source
      // share one list and items added to either show in both.
      this.instance.setComponentStatuses(value.componentStatuses);
      return this;
    }

    public Builder componentStatuses(List<@Valid ComponentStatus> componentStatuses) {
      this.instance.componentStatuses(componentStatuses);
      return this;
    }

    
    /**
    * returns a built ComponentStatuses instance.
    *
    * The builder is not reusable.
    */
    public ComponentStatuses build() {
      // The finally block clears the field after the return value is taken, so a second build
      // returns null and any builder setter called after build throws NullPointerException.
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
    Builder builder = new Builder();
    return builder.copyOf(this);
  }

}
