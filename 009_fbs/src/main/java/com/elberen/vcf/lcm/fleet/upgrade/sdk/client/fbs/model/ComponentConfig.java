/*
 * Holds one component's deployment settings and maps them to and from JSON with Jackson. The
 * settings cover size, placement, DNS and NTP servers, storage volumes, IPv4/IPv6 address pools,
 * gateways and prefixes, three ingress settings, a peer proxy and a free-form key/value map. A
 * "type" property in the JSON picks which of three registered subclasses Jackson builds on read.
 * Each of the eighteen fields can be set in three ways: a chained setter that returns the same
 * instance, a plain getter/setter pair that Jackson uses, and, for the list and map fields,
 * add/put helpers that rebuild a null collection before inserting. equals, hashCode and toString
 * each cover all eighteen fields in the same order as the JSON output.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fixes the order in which Jackson writes the properties, with "type" first, so the output always
 * has the same key order whatever order the fields were set in; the order is built from the
 * constant names below, so renaming a constant changes the output keys too.
 */
@JsonPropertyOrder({
        ComponentConfig.JSON_PROPERTY_TYPE,
        ComponentConfig.JSON_PROPERTY_SIZE,
        ComponentConfig.JSON_PROPERTY_PLACEMENT,
        ComponentConfig.JSON_PROPERTY_DNS_SERVERS,
        ComponentConfig.JSON_PROPERTY_NTP_SERVERS,
        ComponentConfig.JSON_PROPERTY_CEIP,
        ComponentConfig.JSON_PROPERTY_CONFIG_SPEC,
        ComponentConfig.JSON_PROPERTY_VOLUMES,
        ComponentConfig.JSON_PROPERTY_IPV4_POOL,
        ComponentConfig.JSON_PROPERTY_IPV6_POOL,
        ComponentConfig.JSON_PROPERTY_PLATFORM_INGRESS,
        ComponentConfig.JSON_PROPERTY_FLEET_INGRESS,
        ComponentConfig.JSON_PROPERTY_INSTANCE_INGRESS,
        ComponentConfig.JSON_PROPERTY_PEER_PROXY,
        ComponentConfig.JSON_PROPERTY_GATEWAY,
        ComponentConfig.JSON_PROPERTY_PREFIX,
        ComponentConfig.JSON_PROPERTY_IPV6_GATEWAY,
        ComponentConfig.JSON_PROPERTY_IPV6_PREFIX
})
@JsonIgnoreProperties(value="type", allowSetters = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true)
@JsonSubTypes({
        // Each registered name maps a JSON "type" value to a subclass, so
        // {"type":"VspClusterConfig", ...} is read into a VspClusterConfig. Because the "type"
        // getter is ignored on write while setters stay allowed, the "type" key that is written
        // comes from Jackson's type-id handling for the runtime class, not from the type field.
        // With visible set to true, the id read from JSON also reaches setType.
        @JsonSubTypes.Type(value = OvaComponentConfig.class, name = "OvaComponentConfig")
        ,
        @JsonSubTypes.Type(value = VspClusterConfig.class, name = "VspClusterConfig")
        ,
        @JsonSubTypes.Type(value = VspComponentConfig.class, name = "VspComponentConfig")
})
public class ComponentConfig {

    // The JSON_PROPERTY_ constants are the only source of the JSON key names used by the ordering
    // and property annotations, so changing one changes the wire format for both reading and
    // writing.
    public static final String JSON_PROPERTY_TYPE = "type";
    // Holds the discriminator value. It is filled in during deserialization or by the setters, but
    // it is not what gets written out as "type", so setting it to a name that does not match the
    // runtime class does not change which subtype a reader builds.
    private String type;

    public static final String JSON_PROPERTY_SIZE = "size";
    private String size;

    public static final String JSON_PROPERTY_PLACEMENT = "placement";
    private VcenterPlacement placement;

    public static final String JSON_PROPERTY_DNS_SERVERS = "dnsServers";
    // The collection fields start out as empty, non-null containers so callers can add items
    // straight away. The setters and chained setters can still replace them with null, and the
    // add/put helpers guard against that.
    private List<String> dnsServers = new ArrayList<>();

    public static final String JSON_PROPERTY_NTP_SERVERS = "ntpServers";
    private List<String> ntpServers = new ArrayList<>();

    public static final String JSON_PROPERTY_CEIP = "ceip";
    private Boolean ceip;

    public static final String JSON_PROPERTY_CONFIG_SPEC = "configSpec";
    // A free-form map whose values can be any JSON-compatible object. Jackson turns nested JSON
    // objects into nested maps and arrays into lists when it reads this field.
    private Map<String, Object> configSpec = new HashMap<>();

    public static final String JSON_PROPERTY_VOLUMES = "volumes";
    private List<VspVolume> volumes = new ArrayList<>();

    public static final String JSON_PROPERTY_IPV4_POOL = "ipv4Pool";
    private List<String> ipv4Pool = new ArrayList<>();

    public static final String JSON_PROPERTY_IPV6_POOL = "ipv6Pool";
    private List<String> ipv6Pool = new ArrayList<>();

    public static final String JSON_PROPERTY_PLATFORM_INGRESS = "platformIngress";
    private VspClusterIngress platformIngress;

    public static final String JSON_PROPERTY_FLEET_INGRESS = "fleetIngress";
    private VspClusterIngress fleetIngress;

    public static final String JSON_PROPERTY_INSTANCE_INGRESS = "instanceIngress";
    private VspClusterIngress instanceIngress;

    public static final String JSON_PROPERTY_PEER_PROXY = "peerProxy";
    private PeerProxy peerProxy;

    public static final String JSON_PROPERTY_GATEWAY = "gateway";
    private String gateway;

    public static final String JSON_PROPERTY_PREFIX = "prefix";
    private String prefix;

    public static final String JSON_PROPERTY_IPV6_GATEWAY = "ipv6Gateway";
    private String ipv6Gateway;

    public static final String JSON_PROPERTY_IPV6_PREFIX = "ipv6Prefix";
    private String ipv6Prefix;

    // Jackson needs this public no-argument constructor to create an instance before it calls the
    // setters.
    public ComponentConfig() {
    }

    // The chained setters assign the field and return this, so calls can be strung together, e.g.
    // new ComponentConfig().size("small").ceip(true). They do no validation and accept null.
    public ComponentConfig type(String type) {
        this.type = type;
        return this;
    }

    /**
     * type
     *
     * @return type
     **/
    @Nonnull
    @JsonProperty(JSON_PROPERTY_TYPE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)

    public String getType() {
        return type;
    }


    // Jackson calls this setter on read because visible is set to true, so the parsed "type" value
    // is stored here as well as being used to choose the subclass.
    @JsonProperty(JSON_PROPERTY_TYPE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setType(String type) {
        this.type = type;
    }


    // Plain assignment with no check on the value. Any string, including null or empty, is stored
    // as given.
    public ComponentConfig size(String size) {
        this.size = size;
        return this;
    }

    /**
     * size
     *
     * @return size
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_SIZE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getSize() {
        // USE_DEFAULTS hands null handling to the mapper's own inclusion setting. Whether a null
        // size is written as "size":null or left out therefore depends on how the ObjectMapper is
        // configured, not on this class.
        return size;
    }


    @JsonProperty(JSON_PROPERTY_SIZE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSize(String size) {
        this.size = size;
    }


    public ComponentConfig placement(VcenterPlacement placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Get placement
     *
     * @return placement
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_PLACEMENT)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public VcenterPlacement getPlacement() {
        return placement;
    }


    @JsonProperty(JSON_PROPERTY_PLACEMENT)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setPlacement(VcenterPlacement placement) {
        this.placement = placement;
    }


    // Stores the caller's list itself rather than a copy. Later changes the caller makes to that
    // list show up here and in equals, hashCode and toString.
    public ComponentConfig dnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
        return this;
    }

    // Recreates the list if an earlier setter left it null, then appends, so duplicates are kept
    // in insertion order. If the stored list is unmodifiable, for example one built with List.of
    // and passed in through a setter, add throws UnsupportedOperationException.
    public ComponentConfig addDnsServersItem(String dnsServersItem) {
        if (this.dnsServers == null) {
            this.dnsServers = new ArrayList<>();
        }
        this.dnsServers.add(dnsServersItem);
        return this;
    }

    /**
     * Get dnsServers
     *
     * @return dnsServers
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public List<String> getDnsServers() {
        // Returns the live list. Changing it changes this object, including its hashCode, which
        // matters if the object is already a key in a hash-based collection.
        return dnsServers;
    }


    @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setDnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
    }


    public ComponentConfig ntpServers(List<String> ntpServers) {
        this.ntpServers = ntpServers;
        return this;
    }

    // Works like the DNS helper: a null list is replaced with a fresh ArrayList before the append,
    // and repeated servers are not removed.
    public ComponentConfig addNtpServersItem(String ntpServersItem) {
        if (this.ntpServers == null) {
            this.ntpServers = new ArrayList<>();
        }
        this.ntpServers.add(ntpServersItem);
        return this;
    }

    /**
     * Get ntpServers
     *
     * @return ntpServers
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_NTP_SERVERS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public List<String> getNtpServers() {
        return ntpServers;
    }


    @JsonProperty(JSON_PROPERTY_NTP_SERVERS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setNtpServers(List<String> ntpServers) {
        this.ntpServers = ntpServers;
    }


    // A Boolean rather than a boolean, so "not set" (null) stays separate from false and can be
    // left out or written as null depending on the mapper's inclusion setting.
    public ComponentConfig ceip(Boolean ceip) {
        this.ceip = ceip;
        return this;
    }

    /**
     * Get ceip
     *
     * @return ceip
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_CEIP)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public Boolean getCeip() {
        return ceip;
    }


    @JsonProperty(JSON_PROPERTY_CEIP)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setCeip(Boolean ceip) {
        this.ceip = ceip;
    }


    public ComponentConfig configSpec(Map<String, Object> configSpec) {
        this.configSpec = configSpec;
        return this;
    }

    // Rebuilds a null map before inserting. Because HashMap.put replaces existing entries, putting
    // the same key twice keeps only the second value; for example, put("cpu", 2) then put("cpu",
    // 4) leaves cpu mapped to 4.
    public ComponentConfig putConfigSpecItem(String key, Object configSpecItem) {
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
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS, content = JsonInclude.Include.ALWAYS)

    public Map<String, Object> getConfigSpec() {
        // The content inclusion is ALWAYS, so map entries whose value is null are still written as
        // "key":null, even if the mapper would otherwise skip null values. The map itself still
        // follows the mapper's default.
        return configSpec;
    }

    @JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS, content = JsonInclude.Include.ALWAYS)
    public void setConfigSpec(Map<String, Object> configSpec) {
        this.configSpec = configSpec;
    }


    public ComponentConfig volumes(List<VspVolume> volumes) {
        this.volumes = volumes;
        return this;
    }

    // Same lazy-creation rule as the other add helpers. The volume object is stored by reference,
    // so later changes to it show up in this configuration.
    public ComponentConfig addVolumesItem(VspVolume volumesItem) {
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
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_VOLUMES)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public List<VspVolume> getVolumes() {
        return volumes;
    }


    @JsonProperty(JSON_PROPERTY_VOLUMES)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setVolumes(List<VspVolume> volumes) {
        this.volumes = volumes;
    }


    public ComponentConfig ipv4Pool(List<String> ipv4Pool) {
        this.ipv4Pool = ipv4Pool;
        return this;
    }

    // Appends one address string to the IPv4 pool after making sure the list exists. The string's
    // format is not checked here.
    public ComponentConfig addIpv4PoolItem(String ipv4PoolItem) {
        if (this.ipv4Pool == null) {
            this.ipv4Pool = new ArrayList<>();
        }
        this.ipv4Pool.add(ipv4PoolItem);
        return this;
    }

    /**
     * Get ipv4Pool
     *
     * @return ipv4Pool
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_IPV4_POOL)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public List<String> getIpv4Pool() {
        return ipv4Pool;
    }


    @JsonProperty(JSON_PROPERTY_IPV4_POOL)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setIpv4Pool(List<String> ipv4Pool) {
        this.ipv4Pool = ipv4Pool;
    }


    public ComponentConfig ipv6Pool(List<String> ipv6Pool) {
        this.ipv6Pool = ipv6Pool;
        return this;
    }

    // Mirrors the IPv4 helper for the IPv6 pool; the two pools are separate lists and never
    // checked against each other.
    public ComponentConfig addIpv6PoolItem(String ipv6PoolItem) {
        if (this.ipv6Pool == null) {
            this.ipv6Pool = new ArrayList<>();
        }
        this.ipv6Pool.add(ipv6PoolItem);
        return this;
    }

    /**
     * Get ipv6Pool
     *
     * @return ipv6Pool
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_IPV6_POOL)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public List<String> getIpv6Pool() {
        return ipv6Pool;
    }


    @JsonProperty(JSON_PROPERTY_IPV6_POOL)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setIpv6Pool(List<String> ipv6Pool) {
        this.ipv6Pool = ipv6Pool;
    }


    // The three ingress fields share one type but are separate settings, each stored by reference
    // and each compared on its own in equals.
    public ComponentConfig platformIngress(VspClusterIngress platformIngress) {
        this.platformIngress = platformIngress;
        return this;
    }

    /**
     * Get platformIngress
     *
     * @return platformIngress
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_PLATFORM_INGRESS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public VspClusterIngress getPlatformIngress() {
        return platformIngress;
    }


    @JsonProperty(JSON_PROPERTY_PLATFORM_INGRESS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setPlatformIngress(VspClusterIngress platformIngress) {
        this.platformIngress = platformIngress;
    }


    public ComponentConfig fleetIngress(VspClusterIngress fleetIngress) {
        this.fleetIngress = fleetIngress;
        return this;
    }

    /**
     * Get fleetIngress
     *
     * @return fleetIngress
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_FLEET_INGRESS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public VspClusterIngress getFleetIngress() {
        return fleetIngress;
    }


    @JsonProperty(JSON_PROPERTY_FLEET_INGRESS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFleetIngress(VspClusterIngress fleetIngress) {
        this.fleetIngress = fleetIngress;
    }


    public ComponentConfig instanceIngress(VspClusterIngress instanceIngress) {
        this.instanceIngress = instanceIngress;
        return this;
    }

    /**
     * Get instanceIngress
     *
     * @return instanceIngress
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_INSTANCE_INGRESS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public VspClusterIngress getInstanceIngress() {
        return instanceIngress;
    }


    @JsonProperty(JSON_PROPERTY_INSTANCE_INGRESS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setInstanceIngress(VspClusterIngress instanceIngress) {
        this.instanceIngress = instanceIngress;
    }


    public ComponentConfig peerProxy(PeerProxy peerProxy) {
        this.peerProxy = peerProxy;
        return this;
    }

    /**
     * Get peerProxy
     *
     * @return peerProxy
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_PEER_PROXY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public PeerProxy getPeerProxy() {
        return peerProxy;
    }


    @JsonProperty(JSON_PROPERTY_PEER_PROXY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setPeerProxy(PeerProxy peerProxy) {
        this.peerProxy = peerProxy;
    }


    // The gateway and prefix pairs are plain strings with no parsing or range check, so a prefix
    // such as "24" or "/24" is stored exactly as written.
    public ComponentConfig gateway(String gateway) {
        this.gateway = gateway;
        return this;
    }

    /**
     * Get gateway
     *
     * @return gateway
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_GATEWAY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getGateway() {
        return gateway;
    }


    @JsonProperty(JSON_PROPERTY_GATEWAY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setGateway(String gateway) {
        this.gateway = gateway;
    }


    public ComponentConfig prefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    /**
     * Get prefix
     *
     * @return prefix
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_PREFIX)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getPrefix() {
        return prefix;
    }


    @JsonProperty(JSON_PROPERTY_PREFIX)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }


    public ComponentConfig ipv6Gateway(String ipv6Gateway) {
        this.ipv6Gateway = ipv6Gateway;
        return this;
    }

    /**
     * Get ipv6Gateway
     *
     * @return ipv6Gateway
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_IPV6_GATEWAY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getIpv6Gateway() {
        return ipv6Gateway;
    }


    @JsonProperty(JSON_PROPERTY_IPV6_GATEWAY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setIpv6Gateway(String ipv6Gateway) {
        this.ipv6Gateway = ipv6Gateway;
    }


    public ComponentConfig ipv6Prefix(String ipv6Prefix) {
        this.ipv6Prefix = ipv6Prefix;
        return this;
    }

    /**
     * Get ipv6Prefix
     *
     * @return ipv6Prefix
     **/
    @Nullable
    @JsonProperty(JSON_PROPERTY_IPV6_PREFIX)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getIpv6Prefix() {
        return ipv6Prefix;
    }


    @JsonProperty(JSON_PROPERTY_IPV6_PREFIX)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setIpv6Prefix(String ipv6Prefix) {
        this.ipv6Prefix = ipv6Prefix;
    }


    // Two instances are equal only if they are of exactly the same runtime class, so a subclass
    // instance never equals a plain ComponentConfig with the same field values. Only the fields
    // declared in this class are compared.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ComponentConfig componentConfig = (ComponentConfig) o;
        // Each field is compared with Objects.equals, so two nulls match. However, a null list and
        // an empty list do not match, and list comparison depends on order: ["a","b"] is not equal
        // to ["b","a"].
        return Objects.equals(this.type, componentConfig.type) &&
                Objects.equals(this.size, componentConfig.size) &&
                Objects.equals(this.placement, componentConfig.placement) &&
                Objects.equals(this.dnsServers, componentConfig.dnsServers) &&
                Objects.equals(this.ntpServers, componentConfig.ntpServers) &&
                Objects.equals(this.ceip, componentConfig.ceip) &&
                Objects.equals(this.configSpec, componentConfig.configSpec) &&
                Objects.equals(this.volumes, componentConfig.volumes) &&
                Objects.equals(this.ipv4Pool, componentConfig.ipv4Pool) &&
                Objects.equals(this.ipv6Pool, componentConfig.ipv6Pool) &&
                Objects.equals(this.platformIngress, componentConfig.platformIngress) &&
                Objects.equals(this.fleetIngress, componentConfig.fleetIngress) &&
                Objects.equals(this.instanceIngress, componentConfig.instanceIngress) &&
                Objects.equals(this.peerProxy, componentConfig.peerProxy) &&
                Objects.equals(this.gateway, componentConfig.gateway) &&
                Objects.equals(this.prefix, componentConfig.prefix) &&
                Objects.equals(this.ipv6Gateway, componentConfig.ipv6Gateway) &&
                Objects.equals(this.ipv6Prefix, componentConfig.ipv6Prefix);
    }

    @Override
    public int hashCode() {
        // Hashes the same eighteen fields that equals compares, which keeps equal objects' hash
        // codes equal. Because mutable lists and maps are included, changing them after the object
        // has been stored in a HashSet or HashMap key changes its hash.
        return Objects.hash(type, size, placement, dnsServers, ntpServers, ceip, configSpec, volumes, ipv4Pool, ipv6Pool, platformIngress, fleetIngress, instanceIngress, peerProxy, gateway, prefix, ipv6Gateway, ipv6Prefix);
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with one "name: value" line per field in the same order as the
        // JSON, wrapped in "class ComponentConfig { ... }".
        StringBuilder sb = new StringBuilder();
        sb.append("class ComponentConfig {\n");
        // Each value goes through toIndentedString, so nested objects whose own toString spans
        // several lines stay indented under their field name.
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    size: ").append(toIndentedString(size)).append("\n");
        sb.append("    placement: ").append(toIndentedString(placement)).append("\n");
        sb.append("    dnsServers: ").append(toIndentedString(dnsServers)).append("\n");
        sb.append("    ntpServers: ").append(toIndentedString(ntpServers)).append("\n");
        sb.append("    ceip: ").append(toIndentedString(ceip)).append("\n");
        sb.append("    configSpec: ").append(toIndentedString(configSpec)).append("\n");
        sb.append("    volumes: ").append(toIndentedString(volumes)).append("\n");
        sb.append("    ipv4Pool: ").append(toIndentedString(ipv4Pool)).append("\n");
        sb.append("    ipv6Pool: ").append(toIndentedString(ipv6Pool)).append("\n");
        sb.append("    platformIngress: ").append(toIndentedString(platformIngress)).append("\n");
        sb.append("    fleetIngress: ").append(toIndentedString(fleetIngress)).append("\n");
        sb.append("    instanceIngress: ").append(toIndentedString(instanceIngress)).append("\n");
        sb.append("    peerProxy: ").append(toIndentedString(peerProxy)).append("\n");
        sb.append("    gateway: ").append(toIndentedString(gateway)).append("\n");
        sb.append("    prefix: ").append(toIndentedString(prefix)).append("\n");
        sb.append("    ipv6Gateway: ").append(toIndentedString(ipv6Gateway)).append("\n");
        sb.append("    ipv6Prefix: ").append(toIndentedString(ipv6Prefix)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Returns the text "null" for a missing value instead of throwing, so toString works on a
        // partly filled instance.
        if (o == null) {
            return "null";
        }
        // Indents every line after the first by four extra spaces. For example, "class X {\n a\n}"
        // becomes "class X {\n     a\n    }", so the nested block lines up under its field label.
        return o.toString().replace("\n", "\n    ");
    }

}
