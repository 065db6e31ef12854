/*
 * Describes the software a component should run: its type, an optional display name and the
 * desired version string. type and version carry @NotNull and are required in the schema, but the
 * constructors, setters and Builder do not check them. Only a Bean Validation run reports them
 * missing, and the no-argument constructor or an empty Builder leaves them null. Equality, hashing
 * and the text form cover all three fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Defines component desired software spec
 **/
@Schema(name = "ComponentDesiredSoftware", description = "Defines component desired software spec")
public class ComponentDesiredSoftware {

    private ComponentType type;
    /**
     * Optional display name; null unless set, and part of equality.
     */
    private String publicName;
    private String version;

    /**
     * Create an instance of ComponentDesiredSoftware
     **/
    public ComponentDesiredSoftware() {
    }

    /**
     * Sets the two required fields at once; publicName stays null until set separately.
     */
    public ComponentDesiredSoftware(ComponentType type, String version) {
        this.type = type;
        this.version = version;
    }

    public ComponentDesiredSoftware type(ComponentType type) {
        this.type = type;
        return this;
    }

    /**
     * Get type
     *
     * @return type
     **/
    @NotNull
    @Valid
    @Schema(name = "type", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("type")
    public ComponentType getType() {
        return type;
    }

    public void setType(ComponentType type) {
        this.type = type;
    }

    public ComponentDesiredSoftware publicName(String publicName) {
        this.publicName = publicName;
        return this;
    }

    /**
     * Public display name for the component
     *
     * @return publicName
     **/
    @Schema(name = "publicName", description = "Public display name for the component", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("publicName")
    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public ComponentDesiredSoftware version(String version) {
        this.version = version;
        return this;
    }

    /**
     * Desired version for the component
     *
     * @return version
     **/
    @NotNull
    @Schema(name = "version", description = "Desired version for the component", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * publicName counts as well, so the same type and version with different display names are
     * unequal. A subclass instance never equals this class because the runtime classes must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ComponentDesiredSoftware componentDesiredSoftware = (ComponentDesiredSoftware) o;
        return Objects.equals(this.type, componentDesiredSoftware.type)
                && Objects.equals(this.publicName, componentDesiredSoftware.publicName)
                && Objects.equals(this.version, componentDesiredSoftware.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, keeping hash codes consistent with equality.
        return Objects.hash(type, publicName, version);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ComponentDesiredSoftware {\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    publicName: ").append(toIndentedString(publicName)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Null fields print as null; other values have every line after their first indented by
        // four spaces, so nested blocks nest visibly.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Create a builder with no initialized field (except for the default values).
     */
    public static class Builder {
      /**
       * The object being filled; cleared by build so the builder cannot hand out the same object
       * twice.
       */
      private ComponentDesiredSoftware instance;

      /**
       * Create an empty builder
       */
      public Builder() {
        this(new ComponentDesiredSoftware());
      }

      protected Builder(ComponentDesiredSoftware instance) {
        this.instance = instance;
      }

      /**
       * Copies the three fields by assignment; type and version are copied even when null, so a
       * copy of an invalid object stays invalid.
       */
      protected Builder copyOf(ComponentDesiredSoftware value) {
          instance.setType(value.type);
          instance.setPublicName(value.publicName);
          instance.setVersion(value.version);
          return this;
      }

      public Builder type(ComponentType type) {
          instance.type(type);
          return this;
      }

      public Builder publicName(String publicName) {
          instance.publicName(publicName);
          return this;
      }

      public Builder version(String version) {
          instance.version(version);
          return this;
      }

      /**
       * returns a built ComponentDesiredSoftware instance.
       *
       * The builder is not reusable.
       */
      public ComponentDesiredSoftware build() {
        // finally runs after the return value is fixed, so the caller receives the object and the
        // builder is left empty. A second build returns null, and further setter calls throw
        // NullPointerException.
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

    /**
     * Create a builder with no initialized field.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Create a builder from this instance.
     */
    public Builder toBuilder() {
      // Gives a builder preloaded with this object's values in a separate instance, so changes
      // through it leave this object as it was.
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
