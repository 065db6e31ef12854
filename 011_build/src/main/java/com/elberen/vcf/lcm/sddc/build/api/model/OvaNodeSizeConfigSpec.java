/*
 * Holds the sizing request for one node: its UUID, a free-text size label, optional core and
 * memory counts, an extra disk size with an optional datastore ID, and a mode from the nested
 * enum. Jackson reads and writes it as JSON through the annotated getters. Values can be set three
 * ways: plain setters, fluent methods that return this, or the nested Builder, which fills one
 * instance and hands it out once. nodeId, size and additionalDiskSize carry @NotNull for Bean
 * Validation, but no code in the class checks them. equals, hashCode and toString all cover the
 * same nine fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;
import java.util.UUID;

/**
 * OVA component disk spec
 */
@Schema(name = "OvaNodeSizeConfigSpec", description = "OVA component disk spec")
public class OvaNodeSizeConfigSpec {
    private UUID nodeId;

    private String nodeName;

    private String nodeType;

    private String size;

    private Integer numCores;

    private Integer memoryGb;

    private Long additionalDiskSize;

    private String additionalDiskDatastoreId;

    /**
     * Mode associated with the config spec. This field can be used to explicitly call out the intent of this config spec.
     */
    public enum ConfigModeEnum {
        CONFIG_AND_PERSIST("CONFIG_AND_PERSIST"),

        CONFIG_ONLY("CONFIG_ONLY"),

        PERSIST_ONLY("PERSIST_ONLY");

        private String value;

        ConfigModeEnum(String value) {
            this.value = value;
        }

        @JsonValue
        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Scans values() in declaration order and needs an exact, case-sensitive match.
         * "config_only" matches nothing, and a null argument also falls through because
         * b.value.equals(null) is false. Both end in IllegalArgumentException.
         */
        @JsonCreator
        public static ConfigModeEnum fromValue(String value) {
            for (ConfigModeEnum b : ConfigModeEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }
    }

    /**
     * No default is assigned, so configMode stays null unless a caller sets it. Its schema marks
     * it not required.
     */
    private ConfigModeEnum configMode;
    /**
     * Leaves every field null. The Builder's no-arg constructor starts from this empty instance.
     */
    public OvaNodeSizeConfigSpec() {
    }

    public OvaNodeSizeConfigSpec(UUID nodeId, String size, Long additionalDiskSize) {
        this.nodeId = nodeId;
        this.size = size;
        this.additionalDiskSize = additionalDiskSize;
    }

    /**
     * Each fluent method like this one assigns the field and returns this, so calls chain, as in
     * new OvaNodeSizeConfigSpec().nodeId(id).size("Small"). The Builder's methods delegate to
     * these.
     */
    public OvaNodeSizeConfigSpec nodeId(UUID nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    /**
     * ID of the node to resize
     * @return nodeId
     */
    @NotNull @Valid 
    @Schema(name = "nodeId", description = "ID of the node to resize", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("nodeId")
    public UUID getNodeId() {
        return nodeId;
    }

    public void setNodeId(UUID nodeId) {
        this.nodeId = nodeId;
    }


    public OvaNodeSizeConfigSpec nodeName(String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    /**
     * Node name
     * @return nodeName
     */
    
    @Schema(name = "nodeName", description = "Node name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("nodeName")
    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }


    public OvaNodeSizeConfigSpec nodeType(String nodeType) {
        this.nodeType = nodeType;
        return this;
    }

    /**
     * Node type
     * @return nodeType
     */
    
    @Schema(name = "nodeType", description = "Node type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("nodeType")
    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }


    public OvaNodeSizeConfigSpec size(String size) {
        this.size = size;
        return this;
    }

    /**
     * Size of the node (e.g. Small/Medium/Large)
     * @return size
     */
    @NotNull 
    @Schema(name = "size", description = "Size of the node (e.g. Small/Medium/Large)", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("size")
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }


    public OvaNodeSizeConfigSpec numCores(Integer numCores) {
        this.numCores = numCores;
        return this;
    }

    /**
     * Get numCores
     * @return numCores
     */
    
    @Schema(name = "numCores", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("numCores")
    public Integer getNumCores() {
        return numCores;
    }

    public void setNumCores(Integer numCores) {
        this.numCores = numCores;
    }


    public OvaNodeSizeConfigSpec memoryGb(Integer memoryGb) {
        this.memoryGb = memoryGb;
        return this;
    }

    /**
     * Get memoryGb
     * @return memoryGb
     */
    
    @Schema(name = "memoryGb", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("memoryGb")
    public Integer getMemoryGb() {
        return memoryGb;
    }

    public void setMemoryGb(Integer memoryGb) {
        this.memoryGb = memoryGb;
    }


    public OvaNodeSizeConfigSpec additionalDiskSize(Long additionalDiskSize) {
        this.additionalDiskSize = additionalDiskSize;
        return this;
    }

    /**
     * Size of the VMDK to be added to the node
     * @return additionalDiskSize
     */
    @NotNull 
    @Schema(name = "additionalDiskSize", description = "Size of the VMDK to be added to the node", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("additionalDiskSize")
    public Long getAdditionalDiskSize() {
        return additionalDiskSize;
    }

    public void setAdditionalDiskSize(Long additionalDiskSize) {
        this.additionalDiskSize = additionalDiskSize;
    }


    public OvaNodeSizeConfigSpec additionalDiskDatastoreId(String additionalDiskDatastoreId) {
        this.additionalDiskDatastoreId = additionalDiskDatastoreId;
        return this;
    }

    /**
     * Datastore Managed Object ID for the additional disk to land on
     * @return additionalDiskDatastoreId
     */
    
    @Schema(name = "additionalDiskDatastoreId", description = "Datastore Managed Object ID for the additional disk to land on", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("additionalDiskDatastoreId")
    public String getAdditionalDiskDatastoreId() {
        return additionalDiskDatastoreId;
    }

    public void setAdditionalDiskDatastoreId(String additionalDiskDatastoreId) {
        this.additionalDiskDatastoreId = additionalDiskDatastoreId;
    }


    public OvaNodeSizeConfigSpec configMode(ConfigModeEnum configMode) {
        this.configMode = configMode;
        return this;
    }

    /**
     * Mode associated with the config spec. This field can be used to explicitly call out the intent of this config spec.
     * @return configMode
     */
    
    @Schema(name = "configMode", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("configMode")
    public ConfigModeEnum getConfigMode() {
        return configMode;
    }

    public void setConfigMode(ConfigModeEnum configMode) {
        this.configMode = configMode;
    }


    /**
     * The getClass() comparison means an instance of a subclass never equals a base-class
     * instance, even with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OvaNodeSizeConfigSpec ovaNodeSizeConfigSpec = (OvaNodeSizeConfigSpec) o;
        // Objects.equals treats two nulls as equal, so two empty specs compare equal. The enum
        // field compares by identity because enum constants are singletons.
        return Objects.equals(this.nodeId, ovaNodeSizeConfigSpec.nodeId) &&
               Objects.equals(this.nodeName, ovaNodeSizeConfigSpec.nodeName) &&
               Objects.equals(this.nodeType, ovaNodeSizeConfigSpec.nodeType) &&
               Objects.equals(this.size, ovaNodeSizeConfigSpec.size) &&
               Objects.equals(this.numCores, ovaNodeSizeConfigSpec.numCores) &&
               Objects.equals(this.memoryGb, ovaNodeSizeConfigSpec.memoryGb) &&
               Objects.equals(this.additionalDiskSize, ovaNodeSizeConfigSpec.additionalDiskSize) &&
               Objects.equals(this.additionalDiskDatastoreId, ovaNodeSizeConfigSpec.additionalDiskDatastoreId) &&
               Objects.equals(this.configMode, ovaNodeSizeConfigSpec.configMode);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal objects hash alike. The fields are
        // mutable, so changing one after the object is placed in a HashSet or used as a HashMap
        // key changes its hash and the lookup misses.
        return Objects.hash(nodeId, nodeName, nodeType, size, numCores, memoryGb, additionalDiskSize, additionalDiskDatastoreId, configMode);
    }

    @Override
    public String toString() {
        // Builds one line per field. Each value goes through toIndentedString, so a nested
        // multi-line value stays indented under its label.
        StringBuilder sb = new StringBuilder();
        sb.append("class OvaNodeSizeConfigSpec {\n");
        sb.append("    nodeId: ").append(toIndentedString(nodeId)).append("\n");
        sb.append("    nodeName: ").append(toIndentedString(nodeName)).append("\n");
        sb.append("    nodeType: ").append(toIndentedString(nodeType)).append("\n");
        sb.append("    size: ").append(toIndentedString(size)).append("\n");
        sb.append("    numCores: ").append(toIndentedString(numCores)).append("\n");
        sb.append("    memoryGb: ").append(toIndentedString(memoryGb)).append("\n");
        sb.append("    additionalDiskSize: ").append(toIndentedString(additionalDiskSize)).append("\n");
        sb.append("    additionalDiskDatastoreId: ").append(toIndentedString(additionalDiskDatastoreId)).append("\n");
        sb.append("    configMode: ").append(toIndentedString(configMode)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the literal text null, without calling toString on it.
        if (o == null) {
            return "null";
        }
        // Indents every line after the first by four spaces. For example, "a\nb" becomes "a\n
        // b".
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Wraps a single mutable instance that every builder method writes into directly. No copy is
     * made until build hands that same object out.
     */
    public static class Builder {
        private OvaNodeSizeConfigSpec instance;

        public Builder() {
            this(new OvaNodeSizeConfigSpec());
        }

        /**
         * Protected so a subclass can supply its own pre-made instance to fill.
         */
        protected Builder(OvaNodeSizeConfigSpec instance) {
            this.instance = instance;
        }

        /**
         * Copies each field reference from value. UUID, String, Integer, Long and the enum are
         * immutable, so the copy shares no changeable state with the source. Only toBuilder calls
         * this.
         */
        protected Builder copyOf(OvaNodeSizeConfigSpec value) {
            this.instance.setNodeId(value.nodeId);
            this.instance.setNodeName(value.nodeName);
            this.instance.setNodeType(value.nodeType);
            this.instance.setSize(value.size);
            this.instance.setNumCores(value.numCores);
            this.instance.setMemoryGb(value.memoryGb);
            this.instance.setAdditionalDiskSize(value.additionalDiskSize);
            this.instance.setAdditionalDiskDatastoreId(value.additionalDiskDatastoreId);
            this.instance.setConfigMode(value.configMode);
            return this;
        }

        public OvaNodeSizeConfigSpec.Builder nodeId(UUID nodeId) {
            this.instance.nodeId(nodeId);
            return this;
        }
        
        public OvaNodeSizeConfigSpec.Builder nodeName(String nodeName) {
            this.instance.nodeName(nodeName);
            return this;
        }
        
        public OvaNodeSizeConfigSpec.Builder nodeType(String nodeType) {
            this.instance.nodeType(nodeType);
            return this;
        }
        
        public OvaNodeSizeConfigSpec.Builder size(String size) {
            this.instance.size(size);
            return this;
        }
        
        public OvaNodeSizeConfigSpec.Builder numCores(Integer numCores) {
            this.instance.numCores(numCores);
            return this;
        }
        
        public OvaNodeSizeConfigSpec.Builder memoryGb(Integer memoryGb) {
            this.instance.memoryGb(memoryGb);
            return this;
        }
        
        public OvaNodeSizeConfigSpec.Builder additionalDiskSize(Long additionalDiskSize) {
            this.instance.additionalDiskSize(additionalDiskSize);
            return this;
        }
        
        public OvaNodeSizeConfigSpec.Builder additionalDiskDatastoreId(String additionalDiskDatastoreId) {
            this.instance.additionalDiskDatastoreId(additionalDiskDatastoreId);
            return this;
        }
        
        public OvaNodeSizeConfigSpec.Builder configMode(ConfigModeEnum configMode) {
            this.instance.configMode(configMode);
            return this;
        }
        
        /**
         * Returns the instance, then the finally block clears the field. The builder is therefore
         * single-use: a second build() returns null, and any setter called afterwards throws
         * NullPointerException on the null instance.
         */
        public OvaNodeSizeConfigSpec build() {
            try {
                return this.instance;
            } finally {
                this.instance = null;
            }
        }

        /**
         * getClass() renders as "class " plus the nested class name. After build the part in
         * brackets shows null.
         */
        @Override
        public String toString() {
            return getClass() + "=(" + instance + ")";
        }
    }

    /**
     * Create a builder with no initialized field.
     */
    public static OvaNodeSizeConfigSpec.Builder builder() {
        // Starts from the no-arg constructor, so every field begins as null.
        return new OvaNodeSizeConfigSpec.Builder();
    }

    /**
     * Create a builder with all fields initialized
     */
    public OvaNodeSizeConfigSpec.Builder toBuilder() {
        // Copies this object's fields into a fresh instance. Edits made through the returned
        // builder do not touch this object.
        Builder builder = new Builder();
        return builder.copyOf(this);
    }

}
