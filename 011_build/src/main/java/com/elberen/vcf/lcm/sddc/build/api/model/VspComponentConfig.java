/*
 * Holds one component's configuration as a mutable bean. Jackson maps it to and from the JSON
 * properties type, size, ceip, configSpec and volumes, while Bean Validation requires type and
 * cascades into the map and the volume list. Values are set through plain setters, chainable
 * fluent methods or the nested Builder, which fills one wrapped instance and hands it over once
 * from build(). equals, hashCode and toString all cover the same five fields, so configs with
 * equal contents compare equal, hash alike and print alike.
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

public class VspComponentConfig implements ComponentConfig {
    private String type;
    private String size;
    /**
     * Boxed Boolean, so besides true and false it stays null until set, and equals, hashCode and
     * toString treat that null as its own value.
     */
    private Boolean ceip;
    @Valid
    private Map<String, Object> configSpec = new HashMap<>();
    @Valid
    private List<VspVolume> volumes = new ArrayList<>();

    public VspComponentConfig() {
    }

    /**
     * Sets only type, the one field marked required; size and ceip stay null and both collections
     * stay empty.
     */
    public VspComponentConfig(String type) {
        this.type = type;
    }

    /**
     * Set type
     *
     * @param type
     * @return VspComponentConfig
     */
    public VspComponentConfig type(String type) {
        // Returning this lets calls chain, as in new
        // VspComponentConfig().type(a).size(b).ceip(true).
        this.type = type;
        return this;
    }

    /**
     * Get type
     *
     * @return type
     */
    @Override
    @NotNull
    @Schema(name = "type", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("type")
    public String getType() {
        // @NotNull makes Bean Validation reject a config whose type is null; the schema marks the
        // same property REQUIRED.
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set size
     *
     * @param size
     * @return VspComponentConfig
     */
    public VspComponentConfig size(String size) {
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
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Set ceip
     *
     * @param ceip
     * @return VspComponentConfig
     */
    public VspComponentConfig ceip(Boolean ceip) {
        this.ceip = ceip;
        return this;
    }

    /**
     * CEIP status
     *
     * @return ceip
     */
    @Schema(name = "ceip", description = "CEIP status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ceip")
    public Boolean getCeip() {
        return ceip;
    }

    public void setCeip(Boolean ceip) {
        this.ceip = ceip;
    }

    /**
     * Set configSpec
     *
     * @param configSpec
     * @return VspComponentConfig
     */
    public VspComponentConfig configSpec(Map<String, Object> configSpec) {
        // Stores the caller's map reference without copying, so later changes the caller makes to
        // that map show here, and null is accepted.
        this.configSpec = configSpec;
        return this;
    }

    public VspComponentConfig putConfigSpecItem(String key, Object configSpecItem) {
        // Recreates the map when an earlier setter stored null, so a put after setConfigSpec(null)
        // starts from an empty map instead of throwing NullPointerException.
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
     * Set volumes
     *
     * @param volumes
     * @return VspComponentConfig
     */
    public VspComponentConfig volumes(List<VspVolume> volumes) {
        this.volumes = volumes;
        return this;
    }

    public VspComponentConfig addVolumesItem(VspVolume volumesItem) {
        // Same null recovery as putConfigSpecItem: after volumes(null), the first add creates a
        // fresh list holding just that item.
        if (this.volumes == null) {
            this.volumes = new ArrayList<>();
        }
        this.volumes.add(volumesItem);
        return this;
    }

    /**
     * Get volumes
     *
     * @return volumes
     */
    @Valid
    @Schema(name = "volumes", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("volumes")
    public List<VspVolume> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<VspVolume> volumes) {
        this.volumes = volumes;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain VspComponentConfig, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VspComponentConfig vspComponentConfig = (VspComponentConfig) o;
        // Null-safe field by field; the map and list compare by contents, so two configs built
        // separately with equal entries are equal.
        return Objects.equals(this.type, vspComponentConfig.type) &&
                Objects.equals(this.size, vspComponentConfig.size) &&
                Objects.equals(this.ceip, vspComponentConfig.ceip) &&
                Objects.equals(this.configSpec, vspComponentConfig.configSpec) &&
                Objects.equals(this.volumes, vspComponentConfig.volumes);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, keeping equal objects at equal hash codes;
        // null fields contribute 0.
        return Objects.hash(type, size, ceip, configSpec, volumes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class VspComponentConfig {\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    size: ").append(toIndentedString(size)).append("\n");
        sb.append("    ceip: ").append(toIndentedString(ceip)).append("\n");
        sb.append("    configSpec: ").append(toIndentedString(configSpec)).append("\n");
        sb.append("    volumes: ").append(toIndentedString(volumes)).append("\n");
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
        // Indents nested multi-line output one level, e.g. "a\nb" becomes "a\n    b", so a volume
        // list's own block lines up under its label.
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {

        /**
         * The object being filled; build() clears it, so one Builder yields at most one instance.
         */
        private VspComponentConfig instance;

        public Builder() {
            this(new VspComponentConfig());
        }

        protected Builder(VspComponentConfig instance) {
            this.instance = instance;
        }

        /**
         * Copies references, not contents: the configSpec map and volumes list end up shared
         * between value and the new instance.
         */
        protected Builder copyOf(VspComponentConfig value) {
            this.instance.setType(value.type);
            this.instance.setSize(value.size);
            this.instance.setCeip(value.ceip);
            this.instance.setConfigSpec(value.configSpec);
            this.instance.setVolumes(value.volumes);
            return this;
        }

        public VspComponentConfig.Builder type(String type) {
            this.instance.type(type);
            return this;
        }

        public VspComponentConfig.Builder size(String size) {
            this.instance.size(size);
            return this;
        }

        public VspComponentConfig.Builder ceip(Boolean ceip) {
            this.instance.ceip(ceip);
            return this;
        }

        public VspComponentConfig.Builder configSpec(Map<String, Object> configSpec) {
            this.instance.configSpec(configSpec);
            return this;
        }

        public VspComponentConfig.Builder volumes(List<VspVolume> volumes) {
            this.instance.volumes(volumes);
            return this;
        }

        /**
         * returns a built VspComponentConfig instance.
         */
        public VspComponentConfig build() {
            try {
                // The return value is taken before the finally block clears the field, so the
                // caller still gets the instance; afterward every setter on this builder throws
                // NullPointerException and a second build() returns null.
                return this.instance;
            } finally {
                // ensure that this.instance is not reused
                this.instance = null;
            }
        }

        @Override
        public String toString() {
            // After build() this prints "=(null)", since the wrapped instance has been cleared.
            return getClass() + "=(" + instance + ")";
        }
    }

    /**
     * Create a builder with no initialized field.
     */
    public static VspComponentConfig.Builder builder() {
        return new VspComponentConfig.Builder();
    }

    /**
     * Create a builder with a shallow copy of this instance.
     */
    public VspComponentConfig.Builder toBuilder() {
        // The fresh builder's defaults are all overwritten by copyOf, so the result keeps this
        // instance's nulls too; putConfigSpecItem on the built copy also changes this instance's
        // map.
        VspComponentConfig.Builder builder = new VspComponentConfig.Builder();
        return builder.copyOf(this);
    }
}
