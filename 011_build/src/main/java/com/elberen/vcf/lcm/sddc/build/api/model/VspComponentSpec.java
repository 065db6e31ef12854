/*
 * Describes one component to deploy as a mutable bean that Jackson maps to same-named JSON
 * properties. It carries an id, deployment and component type, version, size, repository, FQDN,
 * namespace, a free-form configSpec map and an optional vspClusterSpec. Bean Validation requires
 * deploymentType, componentType, version and repository, and cascades into componentId,
 * repository, configSpec and vspClusterSpec. Instances are filled through setters, chainable
 * fluent methods or the nested Builder, which fills one wrapped object and releases it once from
 * build(). equals, hashCode and toString walk the same ten fields in the same order.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class VspComponentSpec implements ComponentSpec {
    /**
     * Optional and set by no constructor, so it stays null until componentId or setComponentId
     * supplies one.
     */
    private UUID componentId;
    private String deploymentType;
    private String componentType;
    private String version;
    private String size;
    private ComponentRepository repository;
    private String fqdn;
    private String componentNamespace;
    @Valid
    private Map<String, Object> configSpec = new HashMap<>();
    private VspClusterSpec vspClusterSpec;

    public VspComponentSpec() {
    }

    public VspComponentSpec(String deploymentType, String componentType, String version, ComponentRepository repository) {
        this.deploymentType = deploymentType;
        this.componentType = componentType;
        this.version = version;
        this.repository = repository;
    }

    /**
     * Set componentId
     *
     * @param componentId
     * @return VspComponentSpec
     */
    public VspComponentSpec componentId(UUID componentId) {
        // Returning this lets calls chain, e.g. new
        // VspComponentSpec().componentId(id).fqdn(name).size(s).
        this.componentId = componentId;
        return this;
    }

    /**
     * Get componentId
     *
     * @return componentId
     */
    @Valid
    @Schema(name = "componentId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("componentId")
    public UUID getComponentId() {
        return componentId;
    }

    public void setComponentId(UUID componentId) {
        this.componentId = componentId;
    }

    /**
     * Set deploymentType
     *
     * @param deploymentType
     * @return VspComponentSpec
     */
    public VspComponentSpec deploymentType(String deploymentType) {
        this.deploymentType = deploymentType;
        return this;
    }

    /**
     * Get deploymentType
     *
     * @return deploymentType
     */
    @Override
    @NotNull
    @Schema(name = "deploymentType", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("deploymentType")
    public String getDeploymentType() {
        // @NotNull and the REQUIRED schema mode both make deploymentType mandatory; validation
        // rejects a spec where it is null.
        return deploymentType;
    }

    public void setDeploymentType(String deploymentType) {
        this.deploymentType = deploymentType;
    }

    /**
     * Set componentType
     *
     * @param componentType
     * @return VspComponentSpec
     */
    public VspComponentSpec componentType(String componentType) {
        this.componentType = componentType;
        return this;
    }

    /**
     * Get componentType
     *
     * @return componentType
     */
    @NotNull
    @Schema(name = "componentType", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("componentType")
    public String getComponentType() {
        // Required like deploymentType: a null componentType fails validation.
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    /**
     * Set version
     *
     * @param version
     * @return VspComponentSpec
     */
    public VspComponentSpec version(String version) {
        this.version = version;
        return this;
    }

    /**
     * Get version
     *
     * @return version
     */
    @NotNull
    @Schema(name = "version", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("version")
    public String getVersion() {
        // Required as well; it is a free string with no format constraint, only the null check.
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Set size
     *
     * @param size
     * @return VspComponentSpec
     */
    public VspComponentSpec size(String size) {
        this.size = size;
        return this;
    }

    /**
     * Get size
     *
     * @return size
     */
    @Schema(name = "size", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("size")
    public String getSize() {
        // Optional free string with no constraint; null is valid and appears as "null" in
        // toString.
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Set repository
     *
     * @param repository
     * @return VspComponentSpec
     */
    public VspComponentSpec repository(ComponentRepository repository) {
        this.repository = repository;
        return this;
    }

    /**
     * Get repository
     *
     * @return repository
     */
    @NotNull
    @Valid
    @Schema(name = "repository", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("repository")
    public ComponentRepository getRepository() {
        // @NotNull fails a missing repository, and @Valid then runs ComponentRepository's own
        // constraints on a present one.
        return repository;
    }

    public void setRepository(ComponentRepository repository) {
        this.repository = repository;
    }

    /**
     * Set fqdn
     *
     * @param fqdn
     * @return VspComponentSpec
     */
    public VspComponentSpec fqdn(String fqdn) {
        this.fqdn = fqdn;
        return this;
    }

    /**
     * Get fqdn
     *
     * @return fqdn
     */
    @Schema(name = "fqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("fqdn")
    public String getFqdn() {
        // Optional and unconstrained here; no format check is applied to the name.
        return fqdn;
    }

    public void setFqdn(String fqdn) {
        this.fqdn = fqdn;
    }

    /**
     * Set componentNamespace
     *
     * @param componentNamespace
     * @return VspComponentSpec
     */
    public VspComponentSpec componentNamespace(String componentNamespace) {
        this.componentNamespace = componentNamespace;
        return this;
    }

    /**
     * Get componentNamespace
     *
     * @return componentNamespace
     */
    @Schema(name = "componentNamespace", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("componentNamespace")
    public String getComponentNamespace() {
        return componentNamespace;
    }

    public void setComponentNamespace(String componentNamespace) {
        this.componentNamespace = componentNamespace;
    }

    /**
     * Set configSpec
     *
     * @param configSpec
     * @return VspComponentSpec
     */
    public VspComponentSpec configSpec(Map<String, Object> configSpec) {
        // Keeps the caller's map itself, not a copy, so entries the caller adds later appear here
        // and null is accepted.
        this.configSpec = configSpec;
        return this;
    }

    public VspComponentSpec putConfigSpecItem(String key, Object configSpecItem) {
        // Guards against a map nulled by setConfigSpec(null) or configSpec(null): the first put
        // then builds a new empty map and stores the entry in it.
        if (this.configSpec == null) {
            this.configSpec = new HashMap<>();
        }
        this.configSpec.put(key, configSpecItem);
        return this;
    }

    /**
     * Get configSpec
     *
     * @return configSpec
     */
    @Schema(name = "configSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("configSpec")
    public Map<String, Object> getConfigSpec() {
        return configSpec;
    }

    public void setConfigSpec(Map<String, Object> configSpec) {
        this.configSpec = configSpec;
    }

    /**
     * Set vspClusterSpec
     *
     * @param vspClusterSpec
     * @return VspComponentSpec
     */
    public VspComponentSpec vspClusterSpec(VspClusterSpec vspClusterSpec) {
        // Stored by reference; changes made to the passed object later are visible through this
        // spec.
        this.vspClusterSpec = vspClusterSpec;
        return this;
    }

    /**
     * Get vspClusterSpec
     *
     * @return vspClusterSpec
     */
    @Valid
    @Schema(name = "vspClusterSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("vspClusterSpec")
    public VspClusterSpec getVspClusterSpec() {
        return vspClusterSpec;
    }

    public void setVspClusterSpec(VspClusterSpec vspClusterSpec) {
        this.vspClusterSpec = vspClusterSpec;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
        // VspComponentSpec even when every field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VspComponentSpec vspComponentSpec = (VspComponentSpec) o;
        // All ten fields must match null-safely; UUID compares by value, the map by entries, and
        // repository and vspClusterSpec by their own equals.
        return Objects.equals(this.componentId, vspComponentSpec.componentId) &&
                Objects.equals(this.deploymentType, vspComponentSpec.deploymentType) &&
                Objects.equals(this.componentType, vspComponentSpec.componentType) &&
                Objects.equals(this.version, vspComponentSpec.version) &&
                Objects.equals(this.size, vspComponentSpec.size) &&
                Objects.equals(this.repository, vspComponentSpec.repository) &&
                Objects.equals(this.fqdn, vspComponentSpec.fqdn) &&
                Objects.equals(this.componentNamespace, vspComponentSpec.componentNamespace) &&
                Objects.equals(this.configSpec, vspComponentSpec.configSpec) &&
                Objects.equals(this.vspClusterSpec, vspComponentSpec.vspClusterSpec);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields equals compares, so equal specs share a hash code; a null
        // field contributes 0.
        return Objects.hash(componentId, deploymentType, componentType, version, size, repository, fqdn, componentNamespace, configSpec, vspClusterSpec);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class VspComponentSpec {\n");
        // Prints componentId through UUID.toString, its hyphenated form; a null id prints as
        // "null".
        sb.append("    componentId: ").append(toIndentedString(componentId)).append("\n");
        sb.append("    deploymentType: ").append(toIndentedString(deploymentType)).append("\n");
        sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    size: ").append(toIndentedString(size)).append("\n");
        sb.append("    repository: ").append(toIndentedString(repository)).append("\n");
        sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
        sb.append("    componentNamespace: ").append(toIndentedString(componentNamespace)).append("\n");
        sb.append("    configSpec: ").append(toIndentedString(configSpec)).append("\n");
        sb.append("    vspClusterSpec: ").append(toIndentedString(vspClusterSpec)).append("\n");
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
        // Shifts every line after the first four spaces right, so a nested object's block, such as
        // repository's, sits one level deeper under its label instead of at the left margin.
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {

        /**
         * The object under construction; every builder method writes straight into it, and build()
         * clears it.
         */
        private VspComponentSpec instance;

        public Builder() {
            // Starts from the no-argument constructor, so configSpec is an empty map and every
            // other field is null.
            this(new VspComponentSpec());
        }

        protected Builder(VspComponentSpec instance) {
            this.instance = instance;
        }

        /**
         * Each setter overwrites one field, including with null; references are copied, so
         * configSpec, repository and vspClusterSpec are shared with value rather than duplicated.
         */
        protected Builder copyOf(VspComponentSpec value) {
            this.instance.setComponentId(value.componentId);
            this.instance.setDeploymentType(value.deploymentType);
            this.instance.setComponentType(value.componentType);
            this.instance.setVersion(value.version);
            this.instance.setSize(value.size);
            this.instance.setRepository(value.repository);
            this.instance.setFqdn(value.fqdn);
            this.instance.setComponentNamespace(value.componentNamespace);
            this.instance.setConfigSpec(value.configSpec);
            this.instance.setVspClusterSpec(value.vspClusterSpec);
            return this;
        }

        public VspComponentSpec.Builder componentId(UUID componentId) {
            // Each builder method forwards to the fluent method of the same name on the wrapped
            // instance, so once build() has cleared it these calls throw NullPointerException.
            this.instance.componentId(componentId);
            return this;
        }

        public VspComponentSpec.Builder deploymentType(String deploymentType) {
            this.instance.deploymentType(deploymentType);
            return this;
        }

        public VspComponentSpec.Builder componentType(String componentType) {
            this.instance.componentType(componentType);
            return this;
        }

        public VspComponentSpec.Builder version(String version) {
            this.instance.version(version);
            return this;
        }

        public VspComponentSpec.Builder size(String size) {
            this.instance.size(size);
            return this;
        }

        public VspComponentSpec.Builder repository(ComponentRepository repository) {
            this.instance.repository(repository);
            return this;
        }

        public VspComponentSpec.Builder fqdn(String fqdn) {
            this.instance.fqdn(fqdn);
            return this;
        }

        public VspComponentSpec.Builder componentNamespace(String componentNamespace) {
            this.instance.componentNamespace(componentNamespace);
            return this;
        }

        public VspComponentSpec.Builder configSpec(Map<String, Object> configSpec) {
            this.instance.configSpec(configSpec);
            return this;
        }

        public VspComponentSpec.Builder vspClusterSpec(VspClusterSpec vspClusterSpec) {
            this.instance.vspClusterSpec(vspClusterSpec);
            return this;
        }

        /**
         * returns a built VspComponentSpec instance.
         */
        public VspComponentSpec build() {
            try {
                // The return value is captured before the finally block nulls the field, so the
                // caller gets the filled instance while the builder keeps nothing; a second
                // build() returns null.
                return this.instance;
            } finally {
                // ensure that this.instance is not reused
                this.instance = null;
            }
        }

        @Override
        public String toString() {
            // Prints the builder class and the wrapped spec's toString, or "=(null)" once build()
            // has run.
            return getClass() + "=(" + instance + ")";
        }
    }

    /**
     * Create a builder with no initialized field.
     */
    public static VspComponentSpec.Builder builder() {
        // No field is checked on build(), so a spec built from here without deploymentType,
        // componentType, version or repository only fails when validated.
        return new VspComponentSpec.Builder();
    }

    /**
     * Create a builder with a shallow copy of this instance.
     */
    public VspComponentSpec.Builder toBuilder() {
        VspComponentSpec.Builder builder = new VspComponentSpec.Builder();
        // copyOf overwrites every field of the fresh instance with this spec's values, nulls
        // included; the copy shares this spec's configSpec map, so putConfigSpecItem on either
        // changes both.
        return builder.copyOf(this);
    }
}
