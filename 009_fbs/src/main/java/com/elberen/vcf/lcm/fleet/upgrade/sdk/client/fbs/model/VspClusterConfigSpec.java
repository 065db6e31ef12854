/*
 * Holds one cluster configuration as a mutable object that Jackson reads from and writes to JSON
 * under the property names kept in the JSON_PROPERTY_* constants. Callers can build it by chaining
 * the fluent methods, each of which stores its argument and returns this. Jackson instead goes
 * through the annotated getters and setters. Every list field starts as an empty ArrayList, and
 * each add*Item method recreates its list if it was set to null. equals, hashCode and toString all
 * cover the same twelve fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Jackson writes the listed properties in this order, so the JSON keys come out as type, size,
 * ipv4Pool and so on regardless of field or method order.
 */
@JsonPropertyOrder({
  VspClusterConfigSpec.JSON_PROPERTY_TYPE,
  VspClusterConfigSpec.JSON_PROPERTY_SIZE,
  VspClusterConfigSpec.JSON_PROPERTY_IPV4_POOL,
  VspClusterConfigSpec.JSON_PROPERTY_IPV6_POOL,
  VspClusterConfigSpec.JSON_PROPERTY_DNS_SERVERS,
  VspClusterConfigSpec.JSON_PROPERTY_NTP_SERVERS,
  VspClusterConfigSpec.JSON_PROPERTY_PLATFORM_INGRESS,
  VspClusterConfigSpec.JSON_PROPERTY_FLEET_INGRESS,
  VspClusterConfigSpec.JSON_PROPERTY_INSTANCE_INGRESS,
  VspClusterConfigSpec.JSON_PROPERTY_PEER_PROXY,
  VspClusterConfigSpec.JSON_PROPERTY_CEIP,
  VspClusterConfigSpec.JSON_PROPERTY_VOLUMES
})
public class VspClusterConfigSpec {
  // type is the only property whose getter is marked ALWAYS, so it is written even when unset, as
  // "type": null; the other properties follow the mapper's default inclusion.
  public static final String JSON_PROPERTY_TYPE = "type";
  private String type;

  public static final String JSON_PROPERTY_SIZE = "size";
  private String size;

  public static final String JSON_PROPERTY_IPV4_POOL = "ipv4Pool";
  // A new instance holds an empty list here, not null, so equals and serialization see [] until a
  // caller replaces it.
  private List<String> ipv4Pool = new ArrayList<>();

  public static final String JSON_PROPERTY_IPV6_POOL = "ipv6Pool";
  private List<String> ipv6Pool = new ArrayList<>();

  public static final String JSON_PROPERTY_DNS_SERVERS = "dnsServers";
  private List<String> dnsServers = new ArrayList<>();

  public static final String JSON_PROPERTY_NTP_SERVERS = "ntpServers";
  private List<String> ntpServers = new ArrayList<>();

  public static final String JSON_PROPERTY_PLATFORM_INGRESS = "platformIngress";
  private VspClusterIngress platformIngress;

  public static final String JSON_PROPERTY_FLEET_INGRESS = "fleetIngress";
  private VspClusterIngress fleetIngress;

  public static final String JSON_PROPERTY_INSTANCE_INGRESS = "instanceIngress";
  private VspClusterIngress instanceIngress;

  public static final String JSON_PROPERTY_PEER_PROXY = "peerProxy";
  private PeerProxy peerProxy;

  public static final String JSON_PROPERTY_CEIP = "ceip";
  // Boxed Boolean gives three states: null means not set, which is distinct from false in equals
  // and in the JSON.
  private Boolean ceip;

  public static final String JSON_PROPERTY_VOLUMES = "volumes";
  private List<VspVolumeBase> volumes = new ArrayList<>();

  public VspClusterConfigSpec() { 
  }

  // Fluent form of setType, so calls chain, e.g. new
  // VspClusterConfigSpec().type("t").size("s").ceip(true) sets three fields on one object.
  public VspClusterConfigSpec type(String type) {
    
    this.type = type;
    return this;
  }

   /**
   * Get type
   * @return type
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getType() {
    // The @Nonnull marker is not checked at runtime, so this returns null until type is set.
    return type;
  }


  // Jackson calls this setter when reading JSON, since it carries the same property name as the
  // getter.
  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setType(String type) {
    this.type = type;
  }

  public VspClusterConfigSpec size(String size) {
    
    this.size = size;
    return this;
  }

   /**
   * Get size
   * @return size
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_SIZE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getSize() {
    return size;
  }


  @JsonProperty(JSON_PROPERTY_SIZE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSize(String size) {
    this.size = size;
  }

  public VspClusterConfigSpec ipv4Pool(List<String> ipv4Pool) {
    
    // Stores the caller's list itself, so later changes the caller makes to that list show up in
    // this object; null is accepted.
    this.ipv4Pool = ipv4Pool;
    return this;
  }

  public VspClusterConfigSpec addIpv4PoolItem(String ipv4PoolItem) {
    // Recreates the list after ipv4Pool(null) or setIpv4Pool(null), e.g.
    // ipv4Pool(null).addIpv4PoolItem("a") leaves ["a"].
    if (this.ipv4Pool == null) {
      this.ipv4Pool = new ArrayList<>();
    }
    // Appends in call order and keeps duplicates; if the stored list is unmodifiable, such as one
    // from List.of, add throws UnsupportedOperationException.
    this.ipv4Pool.add(ipv4PoolItem);
    return this;
  }

   /**
   * Get ipv4Pool
   * @return ipv4Pool
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_IPV4_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<String> getIpv4Pool() {
    // Returns the live list, so editing it changes this object and its equals and hashCode
    // results.
    return ipv4Pool;
  }


  @JsonProperty(JSON_PROPERTY_IPV4_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIpv4Pool(List<String> ipv4Pool) {
    this.ipv4Pool = ipv4Pool;
  }

  public VspClusterConfigSpec ipv6Pool(List<String> ipv6Pool) {
    
    this.ipv6Pool = ipv6Pool;
    return this;
  }

  public VspClusterConfigSpec addIpv6PoolItem(String ipv6PoolItem) {
    if (this.ipv6Pool == null) {
      this.ipv6Pool = new ArrayList<>();
    }
    this.ipv6Pool.add(ipv6PoolItem);
    return this;
  }

   /**
   * Get ipv6Pool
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

  public VspClusterConfigSpec dnsServers(List<String> dnsServers) {
    
    this.dnsServers = dnsServers;
    return this;
  }

  // Same lazy creation as addIpv4PoolItem: a nulled list is replaced by a new one before the item
  // is added.
  public VspClusterConfigSpec addDnsServersItem(String dnsServersItem) {
    if (this.dnsServers == null) {
      this.dnsServers = new ArrayList<>();
    }
    this.dnsServers.add(dnsServersItem);
    return this;
  }

   /**
   * Get dnsServers
   * @return dnsServers
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<String> getDnsServers() {
    return dnsServers;
  }


  @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDnsServers(List<String> dnsServers) {
    this.dnsServers = dnsServers;
  }

  public VspClusterConfigSpec ntpServers(List<String> ntpServers) {
    
    this.ntpServers = ntpServers;
    return this;
  }

  // Works like the other add*Item methods: creates the list if null, then appends.
  public VspClusterConfigSpec addNtpServersItem(String ntpServersItem) {
    if (this.ntpServers == null) {
      this.ntpServers = new ArrayList<>();
    }
    this.ntpServers.add(ntpServersItem);
    return this;
  }

   /**
   * Get ntpServers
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

  // The ingress, peerProxy and ceip properties have no add method; the fluent form and the setter
  // both just store the reference.
  public VspClusterConfigSpec platformIngress(VspClusterIngress platformIngress) {
    
    this.platformIngress = platformIngress;
    return this;
  }

   /**
   * Get platformIngress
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

  public VspClusterConfigSpec fleetIngress(VspClusterIngress fleetIngress) {
    
    this.fleetIngress = fleetIngress;
    return this;
  }

   /**
   * Get fleetIngress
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

  public VspClusterConfigSpec instanceIngress(VspClusterIngress instanceIngress) {
    
    this.instanceIngress = instanceIngress;
    return this;
  }

   /**
   * Get instanceIngress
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

  public VspClusterConfigSpec peerProxy(PeerProxy peerProxy) {
    
    this.peerProxy = peerProxy;
    return this;
  }

   /**
   * Get peerProxy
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

  public VspClusterConfigSpec ceip(Boolean ceip) {
    
    this.ceip = ceip;
    return this;
  }

   /**
   * Get ceip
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

  public VspClusterConfigSpec volumes(List<VspVolumeBase> volumes) {
    
    this.volumes = volumes;
    return this;
  }

  // Creates the volumes list if it was set to null, then appends the item; duplicates and order
  // are kept.
  public VspClusterConfigSpec addVolumesItem(VspVolumeBase volumesItem) {
    if (this.volumes == null) {
      this.volumes = new ArrayList<>();
    }
    this.volumes.add(volumesItem);
    return this;
  }

   /**
   * Get volumes
   * @return volumes
  **/
  @Nullable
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means an instance of a subclass is never
    // equal to one of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterConfigSpec vspClusterConfigSpec = (VspClusterConfigSpec) o;
    // Field-by-field comparison with null-safe Objects.equals; lists compare element by element in
    // order, so ["a","b"] differs from ["b","a"], and an empty list differs from null.
    return Objects.equals(this.type, vspClusterConfigSpec.type) &&
        Objects.equals(this.size, vspClusterConfigSpec.size) &&
        Objects.equals(this.ipv4Pool, vspClusterConfigSpec.ipv4Pool) &&
        Objects.equals(this.ipv6Pool, vspClusterConfigSpec.ipv6Pool) &&
        Objects.equals(this.dnsServers, vspClusterConfigSpec.dnsServers) &&
        Objects.equals(this.ntpServers, vspClusterConfigSpec.ntpServers) &&
        Objects.equals(this.platformIngress, vspClusterConfigSpec.platformIngress) &&
        Objects.equals(this.fleetIngress, vspClusterConfigSpec.fleetIngress) &&
        Objects.equals(this.instanceIngress, vspClusterConfigSpec.instanceIngress) &&
        Objects.equals(this.peerProxy, vspClusterConfigSpec.peerProxy) &&
        Objects.equals(this.ceip, vspClusterConfigSpec.ceip) &&
        Objects.equals(this.volumes, vspClusterConfigSpec.volumes);
  }

  @Override
  public int hashCode() {
    // Hashes the same twelve fields that equals compares, keeping the two consistent; changing any
    // field or list content changes the hash, so an instance mutated while in a HashSet can no
    // longer be found there.
    return Objects.hash(type, size, ipv4Pool, ipv6Pool, dnsServers, ntpServers, platformIngress, fleetIngress, instanceIngress, peerProxy, ceip, volumes);
  }

  @Override
  public String toString() {
    // Builds a multi-line dump with one "name: value" line per field, using toIndentedString so
    // nested objects stay indented under their field.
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
    // Null fields print as the text null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, e.g. a nested "class X {\n    a: 1\n}"
    // becomes "class X {\n        a: 1\n    }" inside this output.
    return o.toString().replace("\n", "\n    ");
  }

}
