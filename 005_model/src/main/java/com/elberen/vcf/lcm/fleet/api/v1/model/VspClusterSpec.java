/*
 * A mutable model of one cluster component's settings, read and written as JSON through the
 * @JsonProperty getters, described by Swagger schema annotations and checked by Bean Validation
 * marks. Values can be set three ways: plain setters, fluent methods that return this, or the
 * nested Builder. The Builder wraps a single instance and hands it out once from build(). The two
 * server lists are held in JsonNullable wrappers, so "never set" differs from "set to null", and
 * equals, hashCode and the add-item helpers handle that wrapper separately. toString lists every
 * field but prints the password only as an asterisk.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.openapitools.jackson.nullable.JsonNullable;

public class VspClusterSpec implements ComponentSpec {

    private String deploymentType;

    private UUID sddcLcmId;

    private String version;

    private ComponentRepository repository;

    private String platformFqdn;
    /**
     * Kept as a plain String and included in equals, hashCode and copyOf like any other field;
     * only toString hides it.
     */
    private String systemUserPassword;

    private String size;

    private VspClusterIPv4Pool ipv4Pool;
    private VspClusterIPv6Pool ipv6Pool;

    private String internalClusterCidrIpv4;

    private String internalClusterCidrIpv6;

    private String fleetFqdn;

    private String instanceFqdn;

    private String name;

    private String networkMoId;

    private String gatewayCidrIpv4;
    private String gatewayCidrIpv6;

    @Valid
    private JsonNullable<List<String>> dnsServers = JsonNullable.undefined();

    /**
     * Same three-state handling as dnsServers: undefined, present with a list, or present with
     * null.
     */
    @Valid
    private JsonNullable<List<String>> ntpServers = JsonNullable.undefined();

    private UUID clusterId;

    /**
     * Leaves every plain field null and both lists undefined; Builder() starts from this
     * constructor.
     */
    public VspClusterSpec() {
    }

    /**
     * Convenience for the required field only; everything else stays at its default, as with the
     * no-argument constructor.
     */
    public VspClusterSpec(String deploymentType) {
        this.deploymentType = deploymentType;
    }

    /**
     * Fluent setter: returning this lets calls chain, e.g. new
     * VspClusterSpec("x").version("y").size("z") fills three fields in one expression.
     */
    public VspClusterSpec deploymentType(String deploymentType) {
        this.deploymentType = deploymentType;
        return this;
    }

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

    public VspClusterSpec sddcLcmId(UUID sddcLcmId) {
        this.sddcLcmId = sddcLcmId;
        return this;
    }

    @Valid
    @Schema(name = "sddcLcmId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("sddcLcmId")
    public UUID getSddcLcmId() {
        return sddcLcmId;
    }

    public void setSddcLcmId(UUID sddcLcmId) {
        this.sddcLcmId = sddcLcmId;
    }

    public VspClusterSpec version(String version) {
        this.version = version;
        return this;
    }

    @Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public VspClusterSpec repository(ComponentRepository repository) {
        this.repository = repository;
        return this;
    }

    @Valid
    @Schema(name = "repository", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("repository")
    public ComponentRepository getRepository() {
        return repository;
    }

    public void setRepository(ComponentRepository repository) {
        this.repository = repository;
    }

    public VspClusterSpec platformFqdn(String platformFqdn) {
        this.platformFqdn = platformFqdn;
        return this;
    }

    @Schema(name = "platformFqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("platformFqdn")
    public String getPlatformFqdn() {
        return platformFqdn;
    }

    public void setPlatformFqdn(String platformFqdn) {
        this.platformFqdn = platformFqdn;
    }

    public VspClusterSpec systemUserPassword(String systemUserPassword) {
        this.systemUserPassword = systemUserPassword;
        return this;
    }

    @Schema(name = "systemUserPassword", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("systemUserPassword")
    public String getSystemUserPassword() {
        return systemUserPassword;
    }

    public void setSystemUserPassword(String systemUserPassword) {
        this.systemUserPassword = systemUserPassword;
    }

    public VspClusterSpec size(String size) {
        this.size = size;
        return this;
    }

    @Schema(name = "size", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("size")
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public VspClusterSpec ipv4Pool(VspClusterIPv4Pool ipv4Pool) {
        this.ipv4Pool = ipv4Pool;
        return this;
    }

    @Valid
    @Schema(name = "ipv4Pool", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ipv4Pool")
    public VspClusterIPv4Pool getIpv4Pool() {
        return ipv4Pool;
    }

    public void setIpv4Pool(VspClusterIPv4Pool ipv4Pool) {
        this.ipv4Pool = ipv4Pool;
    }

    public VspClusterSpec ipv6Pool(VspClusterIPv6Pool ipv6Pool) {
        this.ipv6Pool = ipv6Pool;
        return this;
    }

    /**
     * Cascades validation into the IPv6 pool the same way as the IPv4 pool.
     */
    @Valid
    @Schema(name = "ipv6Pool", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ipv6Pool")
    public VspClusterIPv6Pool getIpv6Pool() {
        return ipv6Pool;
    }

    public void setIpv6Pool(VspClusterIPv6Pool ipv6Pool) {
        this.ipv6Pool = ipv6Pool;
    }

    public VspClusterSpec internalClusterCidrIpv4(String internalClusterCidrIpv4) {
        this.internalClusterCidrIpv4 = internalClusterCidrIpv4;
        return this;
    }

    @Schema(name = "internalClusterCidrIpv4", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("internalClusterCidrIpv4")
    public String getInternalClusterCidrIpv4() {
        return internalClusterCidrIpv4;
    }

    public void setInternalClusterCidrIpv4(String internalClusterCidrIpv4) {
        this.internalClusterCidrIpv4 = internalClusterCidrIpv4;
    }

    public VspClusterSpec internalClusterCidrIpv6(String internalClusterCidrIpv6) {
        this.internalClusterCidrIpv6 = internalClusterCidrIpv6;
        return this;
    }

    @Schema(name = "internalClusterCidrIpv6", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("internalClusterCidrIpv6")
    public String getInternalClusterCidrIpv6() {
        return internalClusterCidrIpv6;
    }

    public void setInternalClusterCidrIpv6(String internalClusterCidrIpv6) {
        this.internalClusterCidrIpv6 = internalClusterCidrIpv6;
    }

    public VspClusterSpec fleetFqdn(String fleetFqdn) {
        this.fleetFqdn = fleetFqdn;
        return this;
    }

    @Schema(name = "fleetFqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("fleetFqdn")
    public String getFleetFqdn() {
        return fleetFqdn;
    }

    public void setFleetFqdn(String fleetFqdn) {
        this.fleetFqdn = fleetFqdn;
    }

    public VspClusterSpec instanceFqdn(String instanceFqdn) {
        this.instanceFqdn = instanceFqdn;
        return this;
    }

    @Schema(name = "instanceFqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("instanceFqdn")
    public String getInstanceFqdn() {
        return instanceFqdn;
    }

    public void setInstanceFqdn(String instanceFqdn) {
        this.instanceFqdn = instanceFqdn;
    }

    public VspClusterSpec name(String name) {
        this.name = name;
        return this;
    }

    @Schema(name = "name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VspClusterSpec networkMoId(String networkMoId) {
        this.networkMoId = networkMoId;
        return this;
    }

    @Schema(name = "networkMoId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("networkMoId")
    public String getNetworkMoId() {
        return networkMoId;
    }

    public void setNetworkMoId(String networkMoId) {
        this.networkMoId = networkMoId;
    }

    public VspClusterSpec gatewayCidrIpv4(String gatewayCidrIpv4) {
        this.gatewayCidrIpv4 = gatewayCidrIpv4;
        return this;
    }

    @Schema(name = "gatewayCidrIpv4", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("gatewayCidrIpv4")
    public String getGatewayCidrIpv4() {
        return gatewayCidrIpv4;
    }

    public void setGatewayCidrIpv4(String gatewayCidrIpv4) {
        this.gatewayCidrIpv4 = gatewayCidrIpv4;
    }

    public VspClusterSpec gatewayCidrIpv6(String gatewayCidrIpv6) {
        this.gatewayCidrIpv6 = gatewayCidrIpv6;
        return this;
    }

    @Schema(name = "gatewayCidrIpv6", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("gatewayCidrIpv6")
    public String getGatewayCidrIpv6() {
        return gatewayCidrIpv6;
    }

    public void setGatewayCidrIpv6(String gatewayCidrIpv6) {
        this.gatewayCidrIpv6 = gatewayCidrIpv6;
    }

    /**
     * Always produces a present wrapper: passing null gives "present with null", not undefined,
     * which equals and hashCode treat differently from an unset field.
     */
    public VspClusterSpec dnsServers(List<String> dnsServers) {
        this.dnsServers = JsonNullable.of(dnsServers);
        return this;
    }

    /**
     * Lazily creates the list on the first add; e.g. from undefined, adding "a" then "b" gives a
     * present list [a, b], with the second call reusing the list the first one created.
     */
    public VspClusterSpec addDnsServersItem(String dnsServersItem) {
        // The null check is needed because setDnsServers can store a Java null in place of a
        // wrapper; without it the isPresent call would throw.
        if (this.dnsServers == null || !this.dnsServers.isPresent()) {
            this.dnsServers = JsonNullable.of(new ArrayList<>());
        }
        this.dnsServers.get().add(dnsServersItem);
        return this;
    }

    /**
     * Returns the wrapper itself, so callers must test isPresent before get; a present list
     * obtained here is the same object this spec holds.
     */
    @Schema(name = "dnsServers", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("dnsServers")
    public JsonNullable<List<String>> getDnsServers() {
        return dnsServers;
    }

    /**
     * Unlike the fluent dnsServers(List), this stores whatever wrapper it is given, including
     * undefined or a plain null.
     */
    public void setDnsServers(JsonNullable<List<String>> dnsServers) {
        this.dnsServers = dnsServers;
    }

    /**
     * Same rule as dnsServers(List): the result is always present, even for a null argument.
     */
    public VspClusterSpec ntpServers(List<String> ntpServers) {
        this.ntpServers = JsonNullable.of(ntpServers);
        return this;
    }

    /**
     * Same lazy creation as addDnsServersItem; a null or undefined field becomes a new present
     * ArrayList before the add.
     */
    public VspClusterSpec addNtpServersItem(String ntpServersItem) {
        if (this.ntpServers == null || !this.ntpServers.isPresent()) {
            this.ntpServers = JsonNullable.of(new ArrayList<>());
        }
        this.ntpServers.get().add(ntpServersItem);
        return this;
    }

    @Schema(name = "ntpServers", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ntpServers")
    public JsonNullable<List<String>> getNtpServers() {
        return ntpServers;
    }

    public void setNtpServers(JsonNullable<List<String>> ntpServers) {
        this.ntpServers = ntpServers;
    }

    public VspClusterSpec clusterId(UUID clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    @Valid
    @Schema(name = "clusterId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("clusterId")
    public UUID getClusterId() {
        return clusterId;
    }

    public void setClusterId(UUID clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a plain VspClusterSpec
     * even with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VspClusterSpec vspClusterSpec = (VspClusterSpec) o;
        // Plain fields use Objects.equals, so two nulls match; the two wrapped lists go through
        // equalsNullable instead.
        return Objects.equals(this.deploymentType, vspClusterSpec.deploymentType) &&
                Objects.equals(this.sddcLcmId, vspClusterSpec.sddcLcmId) &&
                Objects.equals(this.version, vspClusterSpec.version) &&
                Objects.equals(this.repository, vspClusterSpec.repository) &&
                Objects.equals(this.platformFqdn, vspClusterSpec.platformFqdn) &&
                Objects.equals(this.systemUserPassword, vspClusterSpec.systemUserPassword) &&
                Objects.equals(this.size, vspClusterSpec.size) &&
                Objects.equals(this.ipv4Pool, vspClusterSpec.ipv4Pool) &&
                Objects.equals(this.ipv6Pool, vspClusterSpec.ipv6Pool) &&
                Objects.equals(this.internalClusterCidrIpv4, vspClusterSpec.internalClusterCidrIpv4) &&
                Objects.equals(this.internalClusterCidrIpv6, vspClusterSpec.internalClusterCidrIpv6) &&
                Objects.equals(this.fleetFqdn, vspClusterSpec.fleetFqdn) &&
                Objects.equals(this.instanceFqdn, vspClusterSpec.instanceFqdn) &&
                Objects.equals(this.name, vspClusterSpec.name) &&
                Objects.equals(this.networkMoId, vspClusterSpec.networkMoId) &&
                Objects.equals(this.gatewayCidrIpv4, vspClusterSpec.gatewayCidrIpv4) &&
                Objects.equals(this.gatewayCidrIpv6, vspClusterSpec.gatewayCidrIpv6) &&
                equalsNullable(this.dnsServers, vspClusterSpec.dnsServers) &&
                equalsNullable(this.ntpServers, vspClusterSpec.ntpServers) &&
                Objects.equals(this.clusterId, vspClusterSpec.clusterId);
    }

    /**
     * Same reference (including both null) is equal; otherwise both wrappers must be present and
     * their contents deep-equal. For example, present [x] vs present [x] gives true, and present
     * [x] vs undefined gives false.
     */
    private static <T> boolean equalsNullable(JsonNullable<T> a, JsonNullable<T> b) {
        return a == b || (a != null && b != null && a.isPresent() && b.isPresent() && Objects.deepEquals(a.get(), b.get()));
    }

    @Override
    public int hashCode() {
        // Mixes every field that equals compares, with the wrapped lists reduced to ints by
        // hashCodeNullable, so objects that are equal hash alike.
        return Objects.hash(deploymentType, sddcLcmId, version, repository, platformFqdn, systemUserPassword, size, ipv4Pool, ipv6Pool, internalClusterCidrIpv4, internalClusterCidrIpv6, fleetFqdn, instanceFqdn, name, networkMoId, gatewayCidrIpv4, gatewayCidrIpv6, hashCodeNullable(dnsServers), hashCodeNullable(ntpServers), clusterId);
    }

    /**
     * A null wrapper hashes to 1 and an undefined one to 31. A present value hashes to 31 plus the
     * value's hash code, so a present empty list gives 31 + 1 = 32 and a present null gives 31 + 0
     * = 31.
     */
    private static <T> int hashCodeNullable(JsonNullable<T> a) {
        if (a == null) {
            return 1;
        }
        return a.isPresent() ? Arrays.deepHashCode(new Object[]{a.get()}) : 31;
    }

    /**
     * Builds a multi-line dump with one "name: value" line per field, wrapped in "class
     * VspClusterSpec { ... }".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class VspClusterSpec {\n");
        sb.append("    deploymentType: ").append(toIndentedString(deploymentType)).append("\n");
        sb.append("    sddcLcmId: ").append(toIndentedString(sddcLcmId)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    repository: ").append(toIndentedString(repository)).append("\n");
        sb.append("    platformFqdn: ").append(toIndentedString(platformFqdn)).append("\n");
        // Writes a literal asterisk whatever the password holds, including null, so the value
        // never reaches the string.
        sb.append("    systemUserPassword: ").append("*").append("\n");
        sb.append("    size: ").append(toIndentedString(size)).append("\n");
        sb.append("    ipv4Pool: ").append(toIndentedString(ipv4Pool)).append("\n");
        sb.append("    ipv6Pool: ").append(toIndentedString(ipv6Pool)).append("\n");
        sb.append("    internalClusterCidrIpv4: ").append(toIndentedString(internalClusterCidrIpv4)).append("\n");
        sb.append("    internalClusterCidrIpv6: ").append(toIndentedString(internalClusterCidrIpv6)).append("\n");
        sb.append("    fleetFqdn: ").append(toIndentedString(fleetFqdn)).append("\n");
        sb.append("    instanceFqdn: ").append(toIndentedString(instanceFqdn)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    networkMoId: ").append(toIndentedString(networkMoId)).append("\n");
        sb.append("    gatewayCidrIpv4: ").append(toIndentedString(gatewayCidrIpv4)).append("\n");
        sb.append("    gatewayCidrIpv6: ").append(toIndentedString(gatewayCidrIpv6)).append("\n");
        // The wrapper's own toString is used here, not the list's, so the output shows the
        // JsonNullable form around the servers.
        sb.append("    dnsServers: ").append(toIndentedString(dnsServers)).append("\n");
        sb.append("    ntpServers: ").append(toIndentedString(ntpServers)).append("\n");
        sb.append("    clusterId: ").append(toIndentedString(clusterId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Unset fields print as the text null rather than throwing.
        if (o == null) {
            return "null";
        }
        // Indents the nested object's continuation lines: e.g. "a\nb" becomes "a\n    b", so a
        // nested model's lines sit under their field name.
        return o.toString().replace("\n", "\n    ");
    }


    /**
     * Holds one VspClusterSpec and forwards each call to that object's fluent setter, returning
     * the builder so calls chain; build() hands the object out and detaches it.
     */
    public static class Builder {

        /**
         * Set to null by build(); after that, any setter throws NullPointerException because it
         * dereferences this field.
         */
        private VspClusterSpec instance;

        public Builder() {
            this(new VspClusterSpec());
        }

        /**
         * Protected so subclasses can seed the builder with an instance of their own choosing
         * instead of a fresh one.
         */
        protected Builder(VspClusterSpec instance) {
            this.instance = instance;
        }

        /**
         * Assigns each field reference from value into the held instance, so both objects then
         * share nested objects and list wrappers.
         */
        protected Builder copyOf(VspClusterSpec value) {
            this.instance.setDeploymentType(value.deploymentType);
            this.instance.setSddcLcmId(value.sddcLcmId);
            this.instance.setVersion(value.version);
            this.instance.setRepository(value.repository);
            this.instance.setPlatformFqdn(value.platformFqdn);
            this.instance.setSystemUserPassword(value.systemUserPassword);
            this.instance.setSize(value.size);
            this.instance.setIpv4Pool(value.ipv4Pool);
            this.instance.setIpv6Pool(value.ipv6Pool);
            this.instance.setInternalClusterCidrIpv4(value.internalClusterCidrIpv4);
            this.instance.setInternalClusterCidrIpv6(value.internalClusterCidrIpv6);
            this.instance.setFleetFqdn(value.fleetFqdn);
            this.instance.setInstanceFqdn(value.instanceFqdn);
            this.instance.setName(value.name);
            this.instance.setNetworkMoId(value.networkMoId);
            this.instance.setGatewayCidrIpv4(value.gatewayCidrIpv4);
            this.instance.setGatewayCidrIpv6(value.gatewayCidrIpv6);
            // The wrapper is shared, not rebuilt: adding a server through either object's present
            // list changes the list seen by both.
            this.instance.setDnsServers(value.dnsServers);
            this.instance.setNtpServers(value.ntpServers);
            this.instance.setClusterId(value.clusterId);
            return this;
        }

        /**
         * Each builder method writes straight into the held instance, so values are visible to
         * anyone who already holds that instance.
         */
        public Builder deploymentType(String deploymentType) {
            this.instance.deploymentType(deploymentType);
            return this;
        }

        public Builder sddcLcmId(UUID sddcLcmId) {
            this.instance.sddcLcmId(sddcLcmId);
            return this;
        }

        public Builder version(String version) {
            this.instance.version(version);
            return this;
        }
        public Builder repository(ComponentRepository repository) {
            this.instance.repository(repository);
            return this;
        }
        public Builder platformFqdn(String platformFqdn) {
            this.instance.platformFqdn(platformFqdn);
            return this;
        }
        public Builder systemUserPassword(String systemUserPassword) {
            this.instance.systemUserPassword(systemUserPassword);
            return this;
        }
        public Builder size(String size) {
            this.instance.size(size);
            return this;
        }
        public Builder ipv4Pool(VspClusterIPv4Pool ipv4Pool) {
            this.instance.ipv4Pool(ipv4Pool);
            return this;
        }
        public Builder ipv6Pool(VspClusterIPv6Pool ipv6Pool) {
            this.instance.ipv6Pool(ipv6Pool);
            return this;
        }
        public Builder internalClusterCidrIpv4(String internalClusterCidrIpv4) {
            this.instance.internalClusterCidrIpv4(internalClusterCidrIpv4);
            return this;
        }
        public Builder internalClusterCidrIpv6(String internalClusterCidrIpv6) {
            this.instance.internalClusterCidrIpv6(internalClusterCidrIpv6);
            return this;
        }
        public Builder fleetFqdn(String fleetFqdn) {
            this.instance.fleetFqdn(fleetFqdn);
            return this;
        }
        public Builder instanceFqdn(String instanceFqdn) {
            this.instance.instanceFqdn(instanceFqdn);
            return this;
        }
        public Builder name(String name) {
            this.instance.name(name);
            return this;
        }
        public Builder networkMoId(String networkMoId) {
            this.instance.networkMoId(networkMoId);
            return this;
        }
        public Builder gatewayCidrIpv4(String gatewayCidrIpv4) {
            this.instance.gatewayCidrIpv4(gatewayCidrIpv4);
            return this;
        }
        public Builder gatewayCidrIpv6(String gatewayCidrIpv6) {
            this.instance.gatewayCidrIpv6(gatewayCidrIpv6);
            return this;
        }
        /**
         * Goes through the fluent setter, so the list is always wrapped as present, even when
         * null.
         */
        public Builder dnsServers(List<String> dnsServers) {
            this.instance.dnsServers(dnsServers);
            return this;
        }

        /**
         * This overload stores the wrapper directly, the only builder path that can set the field
         * to undefined or a plain null.
         */
        public Builder dnsServers(JsonNullable<List<String>> dnsServers) {
            this.instance.dnsServers = dnsServers;
            return this;
        }
        /**
         * Wraps as present, mirroring dnsServers(List).
         */
        public Builder ntpServers(List<String> ntpServers) {
            this.instance.ntpServers(ntpServers);
            return this;
        }

        /**
         * Stores the given wrapper unchanged, as the dnsServers(JsonNullable) overload does.
         */
        public Builder ntpServers(JsonNullable<List<String>> ntpServers) {
            this.instance.ntpServers = ntpServers;
            return this;
        }
        public Builder clusterId(UUID clusterId) {
            this.instance.clusterId(clusterId);
            return this;
        }

        /**
         * returns a built VspClusterSpec instance.
         *
         * The builder is not reusable (NullPointerException) 
         */
        public VspClusterSpec build() {
            // The return value is read before the finally block clears the field, so the caller
            // gets the instance and the builder drops it; a second build() returns null.
            try {
                return this.instance;
            } finally {
                // ensure that this.instance is not reused
                this.instance = null;
            }
        }

        @Override
        public String toString() {
            // Shows the builder's class and the held instance; after build() the instance part
            // reads null.
            return getClass() + "=(" + instance + ")";
        }
    }

    /**
     * Create a builder with no initialized field.
     */
    public static Builder builder() {
        // Each call creates a new builder over a new, empty instance, so builders never share
        // state.
        return new Builder();
    }

    /**
     * Create a builder with a shallow copy of this instance.
     */
    public Builder toBuilder() {
        // Starts from a fresh instance and copies field references into it: later scalar setters
        // on the builder leave this object unchanged, but list wrappers and nested objects remain
        // shared.
        Builder builder = new Builder();
        return builder.copyOf(this);
    }

}
