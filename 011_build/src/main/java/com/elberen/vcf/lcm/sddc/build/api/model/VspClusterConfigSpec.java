/*
 * Mutable request model for a cluster configuration update, read from and written to JSON by
 * Jackson through the annotated getters and described for OpenAPI by the Schema annotations. Its
 * fields are written by three paths: bean setters used during deserialization, fluent methods that
 * return this for chaining, and a nested Builder that fills one private instance and hands it out
 * once. The four string lists and the volume list start empty, and each add*Item method recreates
 * its list if a setter stored null. Only getType carries @NotNull, while @Valid makes bean
 * validation cascade into the ingress, backup, proxy and volume objects.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The class-level Schema gives only the OpenAPI name and description; the constraints sit on the
 * individual getters instead.
 */
@Schema(name = "VspClusterConfigSpec", description = "VSP Cluster config spec")
public class VspClusterConfigSpec implements ComponentConfigUpdateSpec {

    private String type;
    private String size;
    /**
     * Starts as an empty list rather than null, so a spec made by any constructor can take
     * addIpv4PoolItem at once without a setter call first.
     */
    @Valid
    private List<String> ipv4Pool = new ArrayList<>();
    @Valid
    private List<String> ipv6Pool = new ArrayList<>();
    @Valid
    private List<String> dnsServers = new ArrayList<>();
    @Valid
    private List<String> ntpServers = new ArrayList<>();
    private VspClusterIngress platformIngress;
    private VspClusterIngress fleetIngress;
    private VspClusterIngress instanceIngress;
    private BackupConfigSpec backupConfigSpec;
    private PeerProxy peerProxy;
    /**
     * Boxed Boolean with three states, null, true and false; a null survives setters, copyOf and
     * the builder unchanged, and toString prints it as null.
     */
    private Boolean ceip;
    @Valid
    private List<@Valid VspVolumeBase> volumes = new ArrayList<>();

    /**
     * Default constructor for use by deserializers.
     */
    public VspClusterConfigSpec() {
    }

    /**
     * Sets only type; every other field keeps its initializer, so the five lists are empty and
     * size, ceip and the five object references stay null.
     */
    public VspClusterConfigSpec(String type) {
        this.type = type;
    }

    /**
     * Fluent form of setType that assigns and returns this, allowing chains such as new
     * VspClusterConfigSpec().type(t).size(s); the Builder methods delegate to these fluent forms.
     */
    public VspClusterConfigSpec type(String type) {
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
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public VspClusterConfigSpec size(String size) {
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
     * Keeps the caller's list reference itself, not a copy, so later changes the caller makes to
     * that list show up in this spec; passing null leaves the field null until addIpv4PoolItem
     * recreates it.
     */
    public VspClusterConfigSpec ipv4Pool(List<String> ipv4Pool) {
        this.ipv4Pool = ipv4Pool;
        return this;
    }

    public VspClusterConfigSpec addIpv4PoolItem(String ipv4PoolItem) {
        // Recreates the list when a setter or fluent call stored null, so appending never
        // dereferences null, e.g. ipv4Pool(null) then addIpv4PoolItem(a) leaves [a]; if the stored
        // list is unmodifiable, such as one from List.of, add throws
        // UnsupportedOperationException.
        if (this.ipv4Pool == null) {
            this.ipv4Pool = new ArrayList<>();
        }
        this.ipv4Pool.add(ipv4PoolItem);
        return this;
    }

    /**
     * list of cluster nodes IPv4 addresses
     *
     * @return ipv4Pool
     */
    @Schema(name = "ipv4Pool", description = "list of cluster nodes IPv4 addresses", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ipv4Pool")
    public List<String> getIpv4Pool() {
        return ipv4Pool;
    }

    /**
     * Bean-style setter that Jackson calls when deserializing ipv4Pool; like the fluent form it
     * stores the given list as is, and a JSON null sets the field to null.
     */
    public void setIpv4Pool(List<String> ipv4Pool) {
        this.ipv4Pool = ipv4Pool;
    }

    public VspClusterConfigSpec ipv6Pool(List<String> ipv6Pool) {
        this.ipv6Pool = ipv6Pool;
        return this;
    }

    public VspClusterConfigSpec addIpv6PoolItem(String ipv6PoolItem) {
        // Same null guard as for ipv4Pool: a null list is replaced by a new empty ArrayList before
        // the item is appended.
        if (this.ipv6Pool == null) {
            this.ipv6Pool = new ArrayList<>();
        }
        this.ipv6Pool.add(ipv6PoolItem);
        return this;
    }

    /**
     * list of cluster nodes IPv6 addresses
     *
     * @return ipv6Pool
     */
    @Schema(name = "ipv6Pool", description = "list of cluster nodes IPv6 addresses", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ipv6Pool")
    public List<String> getIpv6Pool() {
        return ipv6Pool;
    }

    public void setIpv6Pool(List<String> ipv6Pool) {
        this.ipv6Pool = ipv6Pool;
    }

    public VspClusterConfigSpec dnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
        return this;
    }

    public VspClusterConfigSpec addDnsServersItem(String dnsServersItem) {
        // Lazy recreation keeps appending valid after dnsServers(null) or setDnsServers(null).
        if (this.dnsServers == null) {
            this.dnsServers = new ArrayList<>();
        }
        this.dnsServers.add(dnsServersItem);
        return this;
    }

    /**
     * list of DNS servers to be used by the cluster nodes
     *
     * @return dnsServers
     */
    @Schema(name = "dnsServers", description = "list of DNS servers to be used by the cluster nodes", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("dnsServers")
    public List<String> getDnsServers() {
        return dnsServers;
    }

    public void setDnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
    }

    public VspClusterConfigSpec ntpServers(List<String> ntpServers) {
        this.ntpServers = ntpServers;
        return this;
    }

    public VspClusterConfigSpec addNtpServersItem(String ntpServersItem) {
        // A null ntpServers list becomes a fresh ArrayList holding just this one item.
        if (this.ntpServers == null) {
            this.ntpServers = new ArrayList<>();
        }
        this.ntpServers.add(ntpServersItem);
        return this;
    }

    /**
     * list of NTP servers to be used by the cluster nodes
     *
     * @return ntpServers
     */
    @Schema(name = "ntpServers", description = "list of NTP servers to be used by the cluster nodes", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ntpServers")
    public List<String> getNtpServers() {
        return ntpServers;
    }

    public void setNtpServers(List<String> ntpServers) {
        this.ntpServers = ntpServers;
    }

    public VspClusterConfigSpec platformIngress(VspClusterIngress platformIngress) {
        this.platformIngress = platformIngress;
        return this;
    }

    /**
     * Get platformIngress
     *
     * @return platformIngress
     */
    @Valid
    @Schema(name = "platformIngress", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("platformIngress")
    public VspClusterIngress getPlatformIngress() {
        return platformIngress;
    }

    public void setPlatformIngress(VspClusterIngress platformIngress) {
        this.platformIngress = platformIngress;
    }

    public VspClusterConfigSpec fleetIngress(VspClusterIngress fleetIngress) {
        this.fleetIngress = fleetIngress;
        return this;
    }

    /**
     * Get fleetIngress
     *
     * @return fleetIngress
     */
    @Valid
    @Schema(name = "fleetIngress", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("fleetIngress")
    public VspClusterIngress getFleetIngress() {
        return fleetIngress;
    }

    public void setFleetIngress(VspClusterIngress fleetIngress) {
        this.fleetIngress = fleetIngress;
    }

    public VspClusterConfigSpec instanceIngress(VspClusterIngress instanceIngress) {
        this.instanceIngress = instanceIngress;
        return this;
    }

    /**
     * Get instanceIngress
     *
     * @return instanceIngress
     */
    @Valid
    @Schema(name = "instanceIngress", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("instanceIngress")
    public VspClusterIngress getInstanceIngress() {
        return instanceIngress;
    }

    public void setInstanceIngress(VspClusterIngress instanceIngress) {
        this.instanceIngress = instanceIngress;
    }

    public VspClusterConfigSpec backupConfigSpec(BackupConfigSpec backupConfigSpec) {
        this.backupConfigSpec = backupConfigSpec;
        return this;
    }

    /**
     * Get backupConfigSpec
     *
     * @return backupConfigSpec
     */
    @Valid
    @Schema(name = "backupConfigSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("backupConfigSpec")
    public BackupConfigSpec getBackupConfigSpec() {
        return backupConfigSpec;
    }

    public void setBackupConfigSpec(BackupConfigSpec backupConfigSpec) {
        this.backupConfigSpec = backupConfigSpec;
    }

    public VspClusterConfigSpec peerProxy(PeerProxy peerProxy) {
        this.peerProxy = peerProxy;
        return this;
    }

    /**
     * Get peerProxy
     *
     * @return peerProxy
     */
    @Valid
    @Schema(name = "peerProxy", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("peerProxy")
    public PeerProxy getPeerProxy() {
        return peerProxy;
    }

    public void setPeerProxy(PeerProxy peerProxy) {
        this.peerProxy = peerProxy;
    }

    public VspClusterConfigSpec ceip(Boolean ceip) {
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
     * Stores the given list reference directly; the element type annotation matches the field so
     * cascading validation still applies to each volume.
     */
    public VspClusterConfigSpec volumes(List<@Valid VspVolumeBase> volumes) {
        this.volumes = volumes;
        return this;
    }

    public VspClusterConfigSpec addVolumesItem(VspVolumeBase volumesItem) {
        // After volumes(null), this guard makes the first added volume start a new one-element
        // list.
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
    public List<@Valid VspVolumeBase> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<@Valid VspVolumeBase> volumes) {
        this.volumes = volumes;
    }

    /**
     * Value equality over all thirteen fields; getClass rather than instanceof means a subclass
     * instance never equals a plain VspClusterConfigSpec. Lists compare element by element in
     * order, so [a, b] and [b, a] differ, and an empty list differs from null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VspClusterConfigSpec vspClusterConfigSpec = (VspClusterConfigSpec) o;
        return Objects.equals(this.type, vspClusterConfigSpec.type) &&
                Objects.equals(this.size, vspClusterConfigSpec.size) &&
                Objects.equals(this.ipv4Pool, vspClusterConfigSpec.ipv4Pool) &&
                Objects.equals(this.ipv6Pool, vspClusterConfigSpec.ipv6Pool) &&
                Objects.equals(this.dnsServers, vspClusterConfigSpec.dnsServers) &&
                Objects.equals(this.ntpServers, vspClusterConfigSpec.ntpServers) &&
                Objects.equals(this.platformIngress, vspClusterConfigSpec.platformIngress) &&
                Objects.equals(this.fleetIngress, vspClusterConfigSpec.fleetIngress) &&
                Objects.equals(this.instanceIngress, vspClusterConfigSpec.instanceIngress) &&
                Objects.equals(this.backupConfigSpec, vspClusterConfigSpec.backupConfigSpec) &&
                Objects.equals(this.peerProxy, vspClusterConfigSpec.peerProxy) &&
                Objects.equals(this.ceip, vspClusterConfigSpec.ceip) &&
                Objects.equals(this.volumes, vspClusterConfigSpec.volumes);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal specs hash alike; because
        // lists hash by content, adding to a list after the spec is used as a HashMap key or
        // HashSet element changes its hash.
        return Objects.hash(type, size, ipv4Pool, ipv6Pool, dnsServers, ntpServers, platformIngress, fleetIngress, instanceIngress, backupConfigSpec, peerProxy, ceip, volumes);
    }

    @Override
    public String toString() {
        // Builds a multi-line block with one field per line, each indented four spaces; every
        // value goes through toIndentedString so nested multi-line output keeps its nesting.
        StringBuilder sb = new StringBuilder();
        sb.append("class VspClusterConfigSpec {\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    size: ").append(toIndentedString(size)).append("\n");
        sb.append("    ipv4Pool: ").append(toIndentedString(ipv4Pool)).append("\n");
        sb.append("    ipv6Pool: ").append(toIndentedString(ipv6Pool)).append("\n");
        sb.append("    dnsServers: ").append(toIndentedString(dnsServers)).append("\n");
        sb.append("    ntpServers: ").append(toIndentedString(ntpServers)).append("\n");
        sb.append("    platformIngress: ").append(toIndentedString(platformIngress)).append("\n");
        sb.append("    fleetIngress: ").append(toIndentedString(fleetIngress)).append("\n");
        sb.append("    instanceIngress: ").append(toIndentedString(instanceIngress)).append("\n");
        sb.append("    backupConfigSpec: ").append(toIndentedString(backupConfigSpec)).append("\n");
        sb.append("    peerProxy: ").append(toIndentedString(peerProxy)).append("\n");
        sb.append("    ceip: ").append(toIndentedString(ceip)).append("\n");
        sb.append("    volumes: ").append(toIndentedString(volumes)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null value prints as the word null instead of throwing. Otherwise four spaces are
        // inserted after every line break, so a nested value printing as "class X {\n    a: 1\n}"
        // becomes "class X {\n        a: 1\n    }", lining up under its field.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Wraps one VspClusterConfigSpec and writes each value straight into it through the spec's
     * fluent methods, so nothing is copied or validated at build time.
     */
    public static class Builder {

        private VspClusterConfigSpec instance;

        /**
         * Starts from a new spec, so a builder from builder() begins with empty lists and null for
         * everything else.
         */
        public Builder() {
            this(new VspClusterConfigSpec());
        }

        /**
         * Lets a subclass start from an existing instance instead of a fresh one; the builder then
         * mutates that instance directly.
         */
        protected Builder(VspClusterConfigSpec instance) {
            this.instance = instance;
        }

        /**
         * Copies references, not contents: the five lists and the nested objects end up shared
         * between value and the built spec, so adding to a list through one is visible through the
         * other.
         */
        protected Builder copyOf(VspClusterConfigSpec value) {
            this.instance.setType(value.type);
            this.instance.setSize(value.size);
            this.instance.setIpv4Pool(value.ipv4Pool);
            this.instance.setIpv6Pool(value.ipv6Pool);
            this.instance.setDnsServers(value.dnsServers);
            this.instance.setNtpServers(value.ntpServers);
            this.instance.setPlatformIngress(value.platformIngress);
            this.instance.setFleetIngress(value.fleetIngress);
            this.instance.setInstanceIngress(value.instanceIngress);
            this.instance.setBackupConfigSpec(value.backupConfigSpec);
            this.instance.setPeerProxy(value.peerProxy);
            this.instance.setCeip(value.ceip);
            this.instance.setVolumes(value.volumes);
            return this;
        }

        public Builder type(String type) {
            this.instance.type(type);
            return this;
        }

        public Builder size(String size) {
            this.instance.size(size);
            return this;
        }

        public Builder ipv4Pool(List<String> ipv4Pool) {
            this.instance.ipv4Pool(ipv4Pool);
            return this;
        }

        public Builder ipv6Pool(List<String> ipv6Pool) {
            this.instance.ipv6Pool(ipv6Pool);
            return this;
        }

        public Builder dnsServers(List<String> dnsServers) {
            this.instance.dnsServers(dnsServers);
            return this;
        }

        public Builder ntpServers(List<String> ntpServers) {
            this.instance.ntpServers(ntpServers);
            return this;
        }

        public Builder platformIngress(VspClusterIngress platformIngress) {
            this.instance.platformIngress(platformIngress);
            return this;
        }

        public Builder fleetIngress(VspClusterIngress fleetIngress) {
            this.instance.fleetIngress(fleetIngress);
            return this;
        }

        public Builder instanceIngress(VspClusterIngress instanceIngress) {
            this.instance.instanceIngress(instanceIngress);
            return this;
        }

        public Builder backupConfigSpec(BackupConfigSpec backupConfigSpec) {
            this.instance.backupConfigSpec(backupConfigSpec);
            return this;
        }

        public Builder peerProxy(PeerProxy peerProxy) {
            this.instance.peerProxy(peerProxy);
            return this;
        }

        public Builder ceip(Boolean ceip) {
            this.instance.ceip(ceip);
            return this;
        }

        public Builder volumes(List<@Valid VspVolumeBase> volumes) {
            this.instance.volumes(volumes);
            return this;
        }

        /**
         * returns a built VspClusterConfigSpec instance.
         * <p>
         * The builder is not reusable.
         */
        public VspClusterConfigSpec build() {
            // The finally block runs after the return value is taken, so the caller gets the
            // instance and the field is then cleared; a second build returns null and any later
            // setter call on this builder throws NullPointerException.
            try {
                return this.instance;
            } finally {
                // ensure that this.instance is not reused
                this.instance = null;
            }
        }

        @Override
        public String toString() {
            // Prints the builder class followed by the wrapped spec's toString, which reads
            // =(null) once build has run.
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
        // Creates a new spec object through copyOf, so reassigning a field on the builder leaves
        // this spec alone, while its lists and nested objects are the same references as this
        // one's.
        Builder builder = new Builder();
        return builder.copyOf(this);
    }

}
