/*
 * Holds the settings for a component configuration update and maps them to and from JSON with
 * Jackson. When JSON is read, its "type" property picks which of three registered subclasses
 * Jackson builds. Because the type info is visible, that same value is also passed to setType.
 * When JSON is written, ignoring "type" on the getter side stops the field from being written a
 * second time next to Jackson's own type id. Each field has a fluent method that returns this,
 * plus a getter and a setter bound to one JSON name. equals, hashCode and toString all cover the
 * same fourteen fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Component config update specification
 */
@JsonPropertyOrder({
    // Jackson writes properties in this listed order, starting with "type", whatever order the
    // fields or getters are declared in.
    ComponentConfigUpdateSpec.JSON_PROPERTY_TYPE,
    ComponentConfigUpdateSpec.JSON_PROPERTY_NODE_SIZES,
    ComponentConfigUpdateSpec.JSON_PROPERTY_SIZE,
    ComponentConfigUpdateSpec.JSON_PROPERTY_VOLUMES,
    ComponentConfigUpdateSpec.JSON_PROPERTY_CONFIG_SPEC,
    ComponentConfigUpdateSpec.JSON_PROPERTY_IPV4_POOL,
    ComponentConfigUpdateSpec.JSON_PROPERTY_IPV6_POOL,
    ComponentConfigUpdateSpec.JSON_PROPERTY_DNS_SERVERS,
    ComponentConfigUpdateSpec.JSON_PROPERTY_NTP_SERVERS,
    ComponentConfigUpdateSpec.JSON_PROPERTY_PLATFORM_INGRESS,
    ComponentConfigUpdateSpec.JSON_PROPERTY_FLEET_INGRESS,
    ComponentConfigUpdateSpec.JSON_PROPERTY_INSTANCE_INGRESS,
    ComponentConfigUpdateSpec.JSON_PROPERTY_PEER_PROXY,
    ComponentConfigUpdateSpec.JSON_PROPERTY_CEIP
})
@JsonIgnoreProperties(
  value = "type",
  allowSetters = true
)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true)
@JsonSubTypes({
  // The incoming "type" value must match one of these names exactly; for example,
  // "VspClusterConfigSpec" builds a VspClusterConfigSpec. Under Jackson's default settings, a name
  // that is not in this list makes it reject the input.
  @JsonSubTypes.Type(value = OvaComponentConfigSpec.class, name = "OvaComponentConfigSpec"),
  @JsonSubTypes.Type(value = VspClusterConfigSpec.class, name = "VspClusterConfigSpec"),
  @JsonSubTypes.Type(value = VspComponentConfigSpec.class, name = "VspComponentConfigSpec")
})
public class ComponentConfigUpdateSpec {
  public static final String JSON_PROPERTY_TYPE = "type";
  // On reading, this field receives the subtype name through setType. It has no default, so a
  // builder-made instance keeps null until type(...) or setType is called.
  private String type;

  public static final String JSON_PROPERTY_NODE_SIZES = "nodeSizes";
  // This starts as an empty list rather than null, so addNodeSizesItem works at once. Because of
  // its ALWAYS inclusion, a fresh instance writes "nodeSizes": [].
  private List<OvaNodeSizeConfigSpec> nodeSizes = new ArrayList<>();

  public static final String JSON_PROPERTY_SIZE = "size";
  private String size;

  public static final String JSON_PROPERTY_VOLUMES = "volumes";
  // Items have the declared type VspVolumeBase, so Jackson builds whatever that type's own mapping
  // resolves to for each element.
  private List<VspVolumeBase> volumes = new ArrayList<>();

  public static final String JSON_PROPERTY_CONFIG_SPEC = "configSpec";
  // This is a HashMap, so toString and JSON output give entries in hash order, not in the order
  // they were put.
  private Map<String, Object> configSpec = new HashMap<>();

  public static final String JSON_PROPERTY_IPV4_POOL = "ipv4Pool";
  private List<String> ipv4Pool = new ArrayList<>();

  public static final String JSON_PROPERTY_IPV6_POOL = "ipv6Pool";
  private List<String> ipv6Pool = new ArrayList<>();

  public static final String JSON_PROPERTY_DNS_SERVERS = "dnsServers";
  private List<String> dnsServers = new ArrayList<>();

  public static final String JSON_PROPERTY_NTP_SERVERS = "ntpServers";
  private List<String> ntpServers = new ArrayList<>();

  public static final String JSON_PROPERTY_PLATFORM_INGRESS = "platformIngress";
  // The three ingress fields and peerProxy start as null. Whether a null one is written depends on
  // the mapper's default inclusion, since they use USE_DEFAULTS.
  private VspClusterIngress platformIngress;

  public static final String JSON_PROPERTY_FLEET_INGRESS = "fleetIngress";
  private VspClusterIngress fleetIngress;

  public static final String JSON_PROPERTY_INSTANCE_INGRESS = "instanceIngress";
  private VspClusterIngress instanceIngress;

  public static final String JSON_PROPERTY_PEER_PROXY = "peerProxy";
  private PeerProxy peerProxy;

  public static final String JSON_PROPERTY_CEIP = "ceip";
  // A boxed Boolean keeps three states: null means unset, which is different from an explicit
  // false.
  private Boolean ceip;

  public ComponentConfigUpdateSpec() {
  }

  // The fluent form of setType. It returns this so calls can be chained, for example new
  // ComponentConfigUpdateSpec().type("OvaComponentConfigSpec").size("small").
  public ComponentConfigUpdateSpec type(String type) {
    
    this.type = type;
    return this;
  }

   /**
   * Object type
   * @return type
  **/
  @jakarta.annotation.Nonnull
  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getType() {
    return type;
  }


  // Jackson calls this setter while reading because the type info is visible and the ignore rule
  // allows setters. Writing still goes only through the type handling.
  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setType(String type) {
    this.type = type;
  }


  public ComponentConfigUpdateSpec nodeSizes(List<OvaNodeSizeConfigSpec> nodeSizes) {
    
    // This stores the caller's list reference as it is, so later changes the caller makes to that
    // list show up here. Passing null is accepted and undoes the empty-list default.
    this.nodeSizes = nodeSizes;
    return this;
  }

  public ComponentConfigUpdateSpec addNodeSizesItem(OvaNodeSizeConfigSpec nodeSizesItem) {
    // This recreates the list if an earlier nodeSizes(null) or setNodeSizes(null) cleared it. For
    // example, nodeSizes(null) followed by addNodeSizesItem(a) leaves a one-element list.
    if (this.nodeSizes == null) {
      this.nodeSizes = new ArrayList<>();
    }
    // ArrayList keeps items in the order they were added and accepts duplicates or null, so adding
    // the same item twice stores it twice.
    this.nodeSizes.add(nodeSizesItem);
    return this;
  }

   /**
   * Desired node size spec
   * @return nodeSizes
  **/
  @jakarta.annotation.Nonnull
  @JsonProperty(JSON_PROPERTY_NODE_SIZES)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<OvaNodeSizeConfigSpec> getNodeSizes() {
    // This returns the live list, not a copy, so a caller who changes it changes this object and
    // its hashCode. The Nonnull mark is an annotation only; the setter still stores null.
    return nodeSizes;
  }


  @JsonProperty(JSON_PROPERTY_NODE_SIZES)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setNodeSizes(List<OvaNodeSizeConfigSpec> nodeSizes) {
    this.nodeSizes = nodeSizes;
  }


  public ComponentConfigUpdateSpec size(String size) {
    
    this.size = size;
    return this;
  }

   /**
   * Size
   * @return size
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_SIZE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getSize() {
    // Unlike nodeSizes, this is marked Nullable and uses USE_DEFAULTS, so a null size may be left
    // out of the JSON, depending on the mapper.
    return size;
  }


  @JsonProperty(JSON_PROPERTY_SIZE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSize(String size) {
    this.size = size;
  }


  public ComponentConfigUpdateSpec volumes(List<VspVolumeBase> volumes) {
    
    // Like the other list setters, this keeps the given reference and accepts null.
    this.volumes = volumes;
    return this;
  }

  public ComponentConfigUpdateSpec addVolumesItem(VspVolumeBase volumesItem) {
    // This has the same lazy re-creation as addNodeSizesItem, so a null volumes field becomes a
    // new list holding just volumesItem.
    if (this.volumes == null) {
      this.volumes = new ArrayList<>();
    }
    this.volumes.add(volumesItem);
    return this;
  }

   /**
   * Desired disk spec
   * @return volumes
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_VOLUMES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<VspVolumeBase> getVolumes() {
    return volumes;
  }


  @JsonProperty(JSON_PROPERTY_VOLUMES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVolumes(List<VspVolumeBase> volumes) {
    this.volumes = volumes;
  }


  public ComponentConfigUpdateSpec configSpec(Map<String, Object> configSpec) {
    
    this.configSpec = configSpec;
    return this;
  }

  // The map is recreated if it was set to null; after that, put replaces any earlier value for the
  // same key. For example, putConfigSpecItem("k", 1) then putConfigSpecItem("k", 2) leaves one
  // entry, k=2.
  public ComponentConfigUpdateSpec putConfigSpecItem(String key, Object configSpecItem) {
    if (this.configSpec == null) {
      this.configSpec = new HashMap<>();
    }
    this.configSpec.put(key, configSpecItem);
    return this;
  }

   /**
   * Config spec for ova types
   * @return configSpec
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS, content = JsonInclude.Include.ALWAYS)
  public Map<String, Object> getConfigSpec() {
    // Content inclusion ALWAYS means entries whose value is null are still written, for example
    // {"k": null}. Whether the whole map is written still follows USE_DEFAULTS.
    return configSpec;
  }


  @JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS, content = JsonInclude.Include.ALWAYS)
  public void setConfigSpec(Map<String, Object> configSpec) {
    this.configSpec = configSpec;
  }


  public ComponentConfigUpdateSpec ipv4Pool(List<String> ipv4Pool) {
    
    this.ipv4Pool = ipv4Pool;
    return this;
  }

  // The four string-list adders (ipv4Pool, ipv6Pool, dnsServers, ntpServers) all follow the same
  // pattern: re-create the list if it is null, then append.
  public ComponentConfigUpdateSpec addIpv4PoolItem(String ipv4PoolItem) {
    if (this.ipv4Pool == null) {
      this.ipv4Pool = new ArrayList<>();
    }
    this.ipv4Pool.add(ipv4PoolItem);
    return this;
  }

   /**
   * List of IPv4 addresses
   * @return ipv4Pool
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_IPV4_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<String> getIpv4Pool() {
    // This returns the stored list itself. An empty list and null both mean "no addresses" to a
    // reader, but equals treats them as different.
    return ipv4Pool;
  }


  @JsonProperty(JSON_PROPERTY_IPV4_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIpv4Pool(List<String> ipv4Pool) {
    this.ipv4Pool = ipv4Pool;
  }


  public ComponentConfigUpdateSpec ipv6Pool(List<String> ipv6Pool) {
    
    this.ipv6Pool = ipv6Pool;
    return this;
  }

  public ComponentConfigUpdateSpec addIpv6PoolItem(String ipv6PoolItem) {
    if (this.ipv6Pool == null) {
      this.ipv6Pool = new ArrayList<>();
    }
    this.ipv6Pool.add(ipv6PoolItem);
    return this;
  }

   /**
   * List of IPv6 addresses
   * @return ipv6Pool
  **/
  @jakarta.annotation.Nullable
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


  public ComponentConfigUpdateSpec dnsServers(List<String> dnsServers) {
    
    this.dnsServers = dnsServers;
    return this;
  }

  public ComponentConfigUpdateSpec addDnsServersItem(String dnsServersItem) {
    if (this.dnsServers == null) {
      this.dnsServers = new ArrayList<>();
    }
    this.dnsServers.add(dnsServersItem);
    return this;
  }

   /**
   * Optional specification of DNS servers
   * @return dnsServers
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<String> getDnsServers() {
    return dnsServers;
  }


  @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDnsServers(List<String> dnsServers) {
    // This replaces the whole list. To extend the current one instead, use addDnsServersItem.
    this.dnsServers = dnsServers;
  }


  public ComponentConfigUpdateSpec ntpServers(List<String> ntpServers) {
    
    this.ntpServers = ntpServers;
    return this;
  }

  public ComponentConfigUpdateSpec addNtpServersItem(String ntpServersItem) {
    if (this.ntpServers == null) {
      this.ntpServers = new ArrayList<>();
    }
    this.ntpServers.add(ntpServersItem);
    return this;
  }

   /**
   * Optional specification of NTP servers
   * @return ntpServers
  **/
  @jakarta.annotation.Nullable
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


  // The value is shared, not copied, so changes made later to the passed VspClusterIngress are
  // seen through this object.
  public ComponentConfigUpdateSpec platformIngress(VspClusterIngress platformIngress) {
    
    this.platformIngress = platformIngress;
    return this;
  }

   /**
   * Get platformIngress
   * @return platformIngress
  **/
  @jakarta.annotation.Nullable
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


  public ComponentConfigUpdateSpec fleetIngress(VspClusterIngress fleetIngress) {
    
    this.fleetIngress = fleetIngress;
    return this;
  }

   /**
   * Get fleetIngress
   * @return fleetIngress
  **/
  @jakarta.annotation.Nullable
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


  public ComponentConfigUpdateSpec instanceIngress(VspClusterIngress instanceIngress) {
    
    this.instanceIngress = instanceIngress;
    return this;
  }

   /**
   * Get instanceIngress
   * @return instanceIngress
  **/
  @jakarta.annotation.Nullable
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


  // The value is stored as given; passing null clears it.
  public ComponentConfigUpdateSpec peerProxy(PeerProxy peerProxy) {
    
    this.peerProxy = peerProxy;
    return this;
  }

   /**
   * Get peerProxy
   * @return peerProxy
  **/
  @jakarta.annotation.Nullable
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


  public ComponentConfigUpdateSpec ceip(Boolean ceip) {
    
    this.ceip = ceip;
    return this;
  }

   /**
   * Whether or not CEIP is enabled
   * @return ceip
  **/
  @jakarta.annotation.Nullable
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass is compared exactly, so this method returns false when a base instance is compared
    // with an instance of one of the registered subclasses, even if every field is the same.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentConfigUpdateSpec componentConfigUpdateSpec = (ComponentConfigUpdateSpec) o;
    // List fields compare element by element in order, so [a, b] is not equal to [b, a]. An empty
    // list and null are also unequal, so a fresh instance differs from one after nodeSizes(null).
    return Objects.equals(this.type, componentConfigUpdateSpec.type) &&
        Objects.equals(this.nodeSizes, componentConfigUpdateSpec.nodeSizes) &&
        Objects.equals(this.size, componentConfigUpdateSpec.size) &&
        Objects.equals(this.volumes, componentConfigUpdateSpec.volumes) &&
        Objects.equals(this.configSpec, componentConfigUpdateSpec.configSpec) &&
        Objects.equals(this.ipv4Pool, componentConfigUpdateSpec.ipv4Pool) &&
        Objects.equals(this.ipv6Pool, componentConfigUpdateSpec.ipv6Pool) &&
        Objects.equals(this.dnsServers, componentConfigUpdateSpec.dnsServers) &&
        Objects.equals(this.ntpServers, componentConfigUpdateSpec.ntpServers) &&
        Objects.equals(this.platformIngress, componentConfigUpdateSpec.platformIngress) &&
        Objects.equals(this.fleetIngress, componentConfigUpdateSpec.fleetIngress) &&
        Objects.equals(this.instanceIngress, componentConfigUpdateSpec.instanceIngress) &&
        Objects.equals(this.peerProxy, componentConfigUpdateSpec.peerProxy) &&
        Objects.equals(this.ceip, componentConfigUpdateSpec.ceip);
  }

  @Override
  public int hashCode() {
    // This hashes the same fields equals compares, so equal objects give equal hashes. Since the
    // fields are mutable, changing one after the object is placed in a hash-based set moves it to
    // a different bucket.
    return Objects.hash(type, nodeSizes, size, volumes, configSpec, ipv4Pool, ipv6Pool, dnsServers, ntpServers, platformIngress, fleetIngress, instanceIngress, peerProxy, ceip);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The output is one "name: value" line per field, inside braces, which suits logs but is not
    // JSON.
    sb.append("class ComponentConfigUpdateSpec {\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    nodeSizes: ").append(toIndentedString(nodeSizes)).append("\n");
    sb.append("    size: ").append(toIndentedString(size)).append("\n");
    sb.append("    volumes: ").append(toIndentedString(volumes)).append("\n");
    sb.append("    configSpec: ").append(toIndentedString(configSpec)).append("\n");
    sb.append("    ipv4Pool: ").append(toIndentedString(ipv4Pool)).append("\n");
    sb.append("    ipv6Pool: ").append(toIndentedString(ipv6Pool)).append("\n");
    sb.append("    dnsServers: ").append(toIndentedString(dnsServers)).append("\n");
    sb.append("    ntpServers: ").append(toIndentedString(ntpServers)).append("\n");
    sb.append("    platformIngress: ").append(toIndentedString(platformIngress)).append("\n");
    sb.append("    fleetIngress: ").append(toIndentedString(fleetIngress)).append("\n");
    sb.append("    instanceIngress: ").append(toIndentedString(instanceIngress)).append("\n");
    sb.append("    peerProxy: ").append(toIndentedString(peerProxy)).append("\n");
    sb.append("    ceip: ").append(toIndentedString(ceip)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the text null, so toString never throws on unset fields.
    if (o == null) {
      return "null";
    }
    // Nested values that span several lines get 4 more spaces after each line break. For example,
    // "class X {\n    a\n}" becomes "class X {\n        a\n    }", so it lines up under its field
    // label.
    return o.toString().replace("\n", "\n    ");
  }

}
