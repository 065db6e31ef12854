/*
 * Holds one OVA component update request: a deployment type, a component type, a list of
 * OvaNodeSpec entries and a free-form configuration map. Jackson maps the getters to JSON names,
 * and Bean Validation requires deploymentType, componentType and nodeSpecs to be non-null,
 * cascading into each node spec. Values can be set through plain setters, fluent methods that
 * return this, or the nested Builder, which fills one wrapped instance and hands it out on build.
 * equals and hashCode compare all four fields by value, and toString prints them with nested
 * output indented.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Component OVA update spec.
 */

public class OvaComponentUpdateSpec implements ComponentUpdateSpec {

    private String deploymentType;
    private String componentType;
    /**
     * Starts as an empty list, so a no-arg instance serializes nodeSpecs as [] rather than null;
     * the three-argument constructor and the setters can still replace it with null.
     */
    @Valid
    private List<@Valid OvaNodeSpec> nodeSpecs = new ArrayList<>();
    @Valid
    private Map<String, Object> configSpec = new HashMap<>();

    /**
     * Default constructor
     */
    public OvaComponentUpdateSpec() {
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show
     * through here; configSpec keeps its empty-map default.
     */
    public OvaComponentUpdateSpec(String deploymentType, String componentType, List<@Valid OvaNodeSpec> nodeSpecs) {
        this.deploymentType = deploymentType;
        this.componentType = componentType;
        this.nodeSpecs = nodeSpecs;
    }

    /**
     * Component deployment type.
     */
    public OvaComponentUpdateSpec deploymentType(String deploymentType) {
        this.deploymentType = deploymentType;
        return this;
    }

    /**
     * Component deployment type.
     * 
     * @return deploymentType
     **/

    @Override
    @NotNull
    @Schema(name = "deploymentType", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("deploymentType")
    public String getDeploymentType() {
        return deploymentType;
    }

    public void setDeploymentType(String deploymentType) {
        this.deploymentType = deploymentType;
    }

    /**
     * Component type.
     */
    public OvaComponentUpdateSpec componentType(String componentType) {
        this.componentType = componentType;
        return this;
    }

    /**
     * Component type.
     * 
     * @return componentType
     **/

    @NotNull
    @Schema(name = "componentType", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("componentType")
    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public OvaComponentUpdateSpec nodeSpecs(List<@Valid OvaNodeSpec> nodeSpecs) {
        this.nodeSpecs = nodeSpecs;
        return this;
    }

    /**
     * Re-creates the list only when it was set to null, then appends to whatever list is held, so
     * a list handed in through nodeSpecs or setNodeSpecs is modified in place; duplicate and null
     * items are simply added.
     */
    public OvaComponentUpdateSpec addNodeSpecsItem(OvaNodeSpec nodeSpecsItem) {
        if (this.nodeSpecs == null) {
            this.nodeSpecs = new ArrayList<>();
        }
        this.nodeSpecs.add(nodeSpecsItem);
        return this;
    }

    /**
     * List of NodeSpec.
     * 
     * @return nodeSpecs
     **/

    @NotNull
    @Valid
    @Schema(name = "nodeSpecs", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("nodeSpecs")
    public List<@Valid OvaNodeSpec> getNodeSpecs() {
        return nodeSpecs;
    }

    public void setNodeSpecs(List<@Valid OvaNodeSpec> nodeSpecs) {
        this.nodeSpecs = nodeSpecs;
    }

    public OvaComponentUpdateSpec configSpec(Map<String, Object> configSpec) {
        this.configSpec = configSpec;
        return this;
    }

    /**
     * Creates the map lazily in the same way; putting an existing key replaces its previous value.
     */
    public OvaComponentUpdateSpec putConfigSpecItem(String key, Object configSpecItem) {
        if (this.configSpec == null) {
            this.configSpec = new HashMap<>();
        }
        this.configSpec.put(key, configSpecItem);
        return this;
    }

    /**
     * Component configuration information.
     * 
     * @return configSpec
     **/

    @Schema(name = "configSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("configSpec")
    public Map<String, Object> getConfigSpec() {
        return configSpec;
    }

    public void setConfigSpec(Map<String, Object> configSpec) {
        this.configSpec = configSpec;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // getClass() rather than instanceof means an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OvaComponentUpdateSpec ovaComponentUpdateSpec = (OvaComponentUpdateSpec) o;
        // Lists are compared element by element in order, and maps entry by entry, so two specs
        // with the same node specs in a different order are not equal.
        return Objects.equals(this.deploymentType, ovaComponentUpdateSpec.deploymentType)
                && Objects.equals(this.componentType, ovaComponentUpdateSpec.componentType)
                && Objects.equals(this.nodeSpecs, ovaComponentUpdateSpec.nodeSpecs)
                && Objects.equals(this.configSpec, ovaComponentUpdateSpec.configSpec);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares; because the list and map are mutable
        // and shared, changing them after the spec is stored in a hash-based collection changes
        // its hash.
        return Objects.hash(deploymentType, componentType, nodeSpecs, configSpec);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OvaComponentUpdateSpec {\n");
        sb.append("    deploymentType: ").append(toIndentedString(deploymentType)).append("\n");
        sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
        sb.append("    nodeSpecs: ").append(toIndentedString(nodeSpecs)).append("\n");
        sb.append("    configSpec: ").append(toIndentedString(configSpec)).append("\n");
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
        // Indents every line after the first so nested output lines up, e.g. "a\nb" becomes "a\n
        // b".
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Create a builder with a shallow copy of this instance.
     */
    public Builder toBuilder() {
        // The copy is shallow: the builder gets a new instance, but its nodeSpecs list and
        // configSpec map are the same objects as this one's.
        Builder builder = new Builder();
        return builder.copyOf(this);
    }

    /**
     * Returns a builder for {@link OvaComponentUpdateSpec}.
     * 
     * @return created builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder for {@link OvaComponentUpdateSpec}.
     */
    public static class Builder {

        private OvaComponentUpdateSpec instance;

        public Builder() {
            this(new OvaComponentUpdateSpec());
        }

        protected Builder(OvaComponentUpdateSpec instance) {
            this.instance = instance;
        }

        /**
         * Assigns the source's fields directly through the setters, so the collection references
         * are shared rather than duplicated.
         */
        protected Builder copyOf(OvaComponentUpdateSpec value) {
            this.instance.setDeploymentType(value.deploymentType);
            this.instance.setComponentType(value.componentType);
            this.instance.setNodeSpecs(value.nodeSpecs);
            this.instance.setConfigSpec(value.configSpec);
            return this;
        }

        /**
         * Component deploymentType.
         */
        public Builder deploymentType(String deploymentType) {
            this.instance.deploymentType(deploymentType);
            return this;
        }

        /**
         * Component componentType.
         */
        public Builder componentType(String componentType) {
            this.instance.componentType(componentType);
            return this;
        }

        /**
         * List of NodeSpec.
         */
        public Builder nodeSpecs(List<@Valid OvaNodeSpec> nodeSpecs) {
            this.instance.nodeSpecs(nodeSpecs);
            return this;
        }

        /**
         * Component configuration information.
         */
        public Builder configSpec(Map<String, Object> configSpec) {
            this.instance.configSpec(configSpec);
            return this;
        }

        /**
         * returns a built {@link OvaComponentUpdateSpec} instance.
         *
         * The builder is in an undefined state and must not be reread after this
         * method has been invoked
         *
         * @return The built instance
         */
        public OvaComponentUpdateSpec build() {
            // The finally block clears the field after the return value is taken, so a second
            // build() returns null and any setter call afterwards throws NullPointerException.
            try {
                return this.instance;
            } finally {
                // ensure that this.instance is not reused
                this.instance = null;
            }
        }

        @Override
        public String toString() {
            // After build() this prints "null" for the instance, because the field has been
            // cleared.
            return getClass() + "=(" + instance + ")";
        }
    }
}
