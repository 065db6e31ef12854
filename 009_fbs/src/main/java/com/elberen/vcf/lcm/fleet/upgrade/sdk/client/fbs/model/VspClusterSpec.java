/*
 * Holds the specification of a cluster for JSON exchange: deployment type, ids, version,
 * repository, sizing, IPv4/IPv6 pools, internal and gateway CIDRs, FQDNs, network id, DNS/NTP
 * servers and a system user password. Callers fill it either through chaining methods that return
 * the same instance, or through Jackson via the annotated getters and setters. The two server
 * lists start as null and are created on the first add call. equals and hashCode cover all twenty
 * fields, password included. toString lists every field but prints the password only as "*".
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
import java.util.UUID;

/**
 * Serialized JSON lists the twenty keys in this order, whatever order the accessors are called or
 * declared in.
 */
@JsonPropertyOrder({
  VspClusterSpec.JSON_PROPERTY_DEPLOYMENT_TYPE,
  VspClusterSpec.JSON_PROPERTY_SDDC_LCM_ID,
  VspClusterSpec.JSON_PROPERTY_VERSION,
  VspClusterSpec.JSON_PROPERTY_REPOSITORY,
  VspClusterSpec.JSON_PROPERTY_PLATFORM_FQDN,
  VspClusterSpec.JSON_PROPERTY_SYSTEM_USER_PASSWORD,
  VspClusterSpec.JSON_PROPERTY_SIZE,
  VspClusterSpec.JSON_PROPERTY_IPV4_POOL,
  VspClusterSpec.JSON_PROPERTY_IPV6_POOL,
  VspClusterSpec.JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV4,
  VspClusterSpec.JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV6,
  VspClusterSpec.JSON_PROPERTY_FLEET_FQDN,
  VspClusterSpec.JSON_PROPERTY_INSTANCE_FQDN,
  VspClusterSpec.JSON_PROPERTY_NAME,
  VspClusterSpec.JSON_PROPERTY_NETWORK_MO_ID,
  VspClusterSpec.JSON_PROPERTY_GATEWAY_CIDR_IPV4,
  VspClusterSpec.JSON_PROPERTY_GATEWAY_CIDR_IPV6,
  VspClusterSpec.JSON_PROPERTY_DNS_SERVERS,
  VspClusterSpec.JSON_PROPERTY_NTP_SERVERS,
  VspClusterSpec.JSON_PROPERTY_CLUSTER_ID
})
public class VspClusterSpec {
  // deploymentType is the only property whose accessors are marked Nonnull and ALWAYS; all other
  // properties use Nullable and USE_DEFAULTS.
  public static final String JSON_PROPERTY_DEPLOYMENT_TYPE = "deploymentType";
  private String deploymentType;

  public static final String JSON_PROPERTY_SDDC_LCM_ID = "sddcLcmId";
  // Jackson writes UUID fields as their canonical hyphenated string and parses that form back on
  // read.
  private UUID sddcLcmId;

  public static final String JSON_PROPERTY_VERSION = "version";
  private String version;

  public static final String JSON_PROPERTY_REPOSITORY = "repository";
  private ComponentRepository repository;

  public static final String JSON_PROPERTY_PLATFORM_FQDN = "platformFqdn";
  private String platformFqdn;

  // This value is part of equals, hashCode and the JSON output as given; toString is the only
  // place that hides it.
  public static final String JSON_PROPERTY_SYSTEM_USER_PASSWORD = "systemUserPassword" ;
  private String systemUserPassword ;

  public static final String JSON_PROPERTY_SIZE = "size";
  private String size;

  public static final String JSON_PROPERTY_IPV4_POOL = "ipv4Pool";
  private VspClusterIPv4Pool ipv4Pool;

  public static final String JSON_PROPERTY_IPV6_POOL = "ipv6Pool";
  private VspClusterIPv6Pool ipv6Pool;

  public static final String JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV4 = "internalClusterCidrIpv4";
  private String internalClusterCidrIpv4;

  public static final String JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV6 = "internalClusterCidrIpv6";
  private String internalClusterCidrIpv6;

  public static final String JSON_PROPERTY_FLEET_FQDN = "fleetFqdn";
  private String fleetFqdn;

  public static final String JSON_PROPERTY_INSTANCE_FQDN = "instanceFqdn";
  private String instanceFqdn;

  public static final String JSON_PROPERTY_NAME = "name";
  private String name;

  public static final String JSON_PROPERTY_NETWORK_MO_ID = "networkMoId";
  private String networkMoId;

  public static final String JSON_PROPERTY_GATEWAY_CIDR_IPV4 = "gatewayCidrIpv4";
  private String gatewayCidrIpv4;

  public static final String JSON_PROPERTY_GATEWAY_CIDR_IPV6 = "gatewayCidrIpv6";
  private String gatewayCidrIpv6;

  public static final String JSON_PROPERTY_DNS_SERVERS = "dnsServers";
  // Stays null until dnsServers(...), setDnsServers or the first addDnsServersItem call.
  private List<String> dnsServers;

  public static final String JSON_PROPERTY_NTP_SERVERS = "ntpServers";
  private List<String> ntpServers;

  public static final String JSON_PROPERTY_CLUSTER_ID = "clusterId";
  private UUID clusterId;

  public VspClusterSpec() {
  }

  // Sets the field and returns this, so a spec can be built in one expression, for example new
  // VspClusterSpec().deploymentType("x").name("n").
  public VspClusterSpec deploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
    return this;
  }

  /**
   * The deployment type.
   * @return deploymentType
  */
  @Nonnull 
  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getDeploymentType() {
    // The constructor sets nothing, so this returns null until a setter runs. ALWAYS on the getter
    // makes Jackson write the key even then, as "deploymentType": null.
    return deploymentType;
  }


  // Jackson uses this setter for the "deploymentType" key on read; a JSON null is stored as null
  // without any check here.
  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDeploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
  }


  public VspClusterSpec sddcLcmId(UUID sddcLcmId) {
    this.sddcLcmId = sddcLcmId;
    return this;
  }

  /**
   * The SDDC LCM ID.
   * @return sddcLcmId
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public UUID getSddcLcmId() {
    return sddcLcmId;
  }


  // USE_DEFAULTS hands the choice to the mapper. With default settings a null is still written as
  // "sddcLcmId": null, but a mapper set to skip nulls omits it.
  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcLcmId(UUID sddcLcmId) {
    this.sddcLcmId = sddcLcmId;
  }


  public VspClusterSpec version(String version) {
    this.version = version;
    return this;
  }

  /**
   * The version to use for the cluster.
   * @return version
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_VERSION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getVersion() {
    return version;
  }


  @JsonProperty(JSON_PROPERTY_VERSION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVersion(String version) {
    this.version = version;
  }


  // Keeps a reference to the caller's repository object, so changes made to it later change this
  // spec and its equals and hashCode results.
  public VspClusterSpec repository(ComponentRepository repository) {
    this.repository = repository;
    return this;
  }

  /**
   * Get repository
   * @return repository
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_REPOSITORY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public ComponentRepository getRepository() {
    return repository;
  }


  @JsonProperty(JSON_PROPERTY_REPOSITORY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setRepository(ComponentRepository repository) {
    this.repository = repository;
  }


  // The FQDN strings are stored exactly as given, with no format check or trimming in this class.
  public VspClusterSpec platformFqdn(String platformFqdn) {
    this.platformFqdn = platformFqdn;
    return this;
  }

  /**
   * The platform fully qualified domain name.
   * @return platformFqdn
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_PLATFORM_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getPlatformFqdn() {
    return platformFqdn;
  }


  @JsonProperty(JSON_PROPERTY_PLATFORM_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPlatformFqdn(String platformFqdn) {
    this.platformFqdn = platformFqdn;
  }


  // The password goes into the JSON body under "systemUserPassword" as given, because the getter
  // carries JsonProperty; only toString masks it.
  public VspClusterSpec systemUserPassword(String systemUserPassword) {
    this.systemUserPassword = systemUserPassword;
    return this;
  }

  /**
   * The password for the system user.
   * @return systemUserPassword
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_SYSTEM_USER_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getSystemUserPassword() {
    return systemUserPassword;
  }


  @JsonProperty(JSON_PROPERTY_SYSTEM_USER_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSystemUserPassword(String systemUserPassword) {
    this.systemUserPassword = systemUserPassword;
  }


  // size is free text here; no set of allowed values is checked, so any string, including an empty
  // one, is kept.
  public VspClusterSpec size(String size) {
    this.size = size;
    return this;
  }

  /**
   * The size of the cluster.
   * @return size
  */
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


  // Stores the pool object by reference; its own fields are not read or checked by this class.
  public VspClusterSpec ipv4Pool(VspClusterIPv4Pool ipv4Pool) {
    this.ipv4Pool = ipv4Pool;
    return this;
  }

  /**
   * Get ipv4Pool
   * @return ipv4Pool
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_IPV4_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public VspClusterIPv4Pool getIpv4Pool() {
    return ipv4Pool;
  }


  @JsonProperty(JSON_PROPERTY_IPV4_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIpv4Pool(VspClusterIPv4Pool ipv4Pool) {
    this.ipv4Pool = ipv4Pool;
  }


  public VspClusterSpec ipv6Pool(VspClusterIPv6Pool ipv6Pool) {
    this.ipv6Pool = ipv6Pool;
    return this;
  }

  /**
   * Get ipv6Pool
   * @return ipv6Pool
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_IPV6_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public VspClusterIPv6Pool getIpv6Pool() {
    return ipv6Pool;
  }


  @JsonProperty(JSON_PROPERTY_IPV6_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIpv6Pool(VspClusterIPv6Pool ipv6Pool) {
    this.ipv6Pool = ipv6Pool;
  }


  // CIDR values are plain strings and are not parsed, so a malformed value travels to the JSON
  // unchanged.
  public VspClusterSpec internalClusterCidrIpv4(String internalClusterCidrIpv4) {
    this.internalClusterCidrIpv4 = internalClusterCidrIpv4;
    return this;
  }

  /**
   * The IPv4 network CIDR used internally by the cluster.
   * @return internalClusterCidrIpv4
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV4)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getInternalClusterCidrIpv4() {
    return internalClusterCidrIpv4;
  }


  @JsonProperty(JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV4)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setInternalClusterCidrIpv4(String internalClusterCidrIpv4) {
    this.internalClusterCidrIpv4 = internalClusterCidrIpv4;
  }


  public VspClusterSpec internalClusterCidrIpv6(String internalClusterCidrIpv6) {
    this.internalClusterCidrIpv6 = internalClusterCidrIpv6;
    return this;
  }

  /**
   * The IPv6 network CIDR used internally by the cluster.
   * @return internalClusterCidrIpv6
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV6)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getInternalClusterCidrIpv6() {
    return internalClusterCidrIpv6;
  }


  @JsonProperty(JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV6)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setInternalClusterCidrIpv6(String internalClusterCidrIpv6) {
    this.internalClusterCidrIpv6 = internalClusterCidrIpv6;
  }


  public VspClusterSpec fleetFqdn(String fleetFqdn) {
    this.fleetFqdn = fleetFqdn;
    return this;
  }

  /**
   * The Fleet fully qualified domain name.
   * @return fleetFqdn
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_FLEET_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getFleetFqdn() {
    return fleetFqdn;
  }


  @JsonProperty(JSON_PROPERTY_FLEET_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFleetFqdn(String fleetFqdn) {
    this.fleetFqdn = fleetFqdn;
  }


  public VspClusterSpec instanceFqdn(String instanceFqdn) {
    this.instanceFqdn = instanceFqdn;
    return this;
  }

  /**
   * The Instance fully qualified domain name.
   * @return instanceFqdn
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_INSTANCE_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getInstanceFqdn() {
    return instanceFqdn;
  }


  @JsonProperty(JSON_PROPERTY_INSTANCE_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setInstanceFqdn(String instanceFqdn) {
    this.instanceFqdn = instanceFqdn;
  }


  public VspClusterSpec name(String name) {
    this.name = name;
    return this;
  }

  /**
   * The name of the cluster.
   * @return name
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getName() {
    return name;
  }


  @JsonProperty(JSON_PROPERTY_NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setName(String name) {
    this.name = name;
  }


  // The network id is kept as an opaque string and passed through to JSON untouched.
  public VspClusterSpec networkMoId(String networkMoId) {
    this.networkMoId = networkMoId;
    return this;
  }

  /**
   * The managed object ID of the network.
   * @return networkMoId
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_NETWORK_MO_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getNetworkMoId() {
    return networkMoId;
  }


  @JsonProperty(JSON_PROPERTY_NETWORK_MO_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setNetworkMoId(String networkMoId) {
    this.networkMoId = networkMoId;
  }


  public VspClusterSpec gatewayCidrIpv4(String gatewayCidrIpv4) {
    this.gatewayCidrIpv4 = gatewayCidrIpv4;
    return this;
  }

  /**
   * The IPv4 gateway CIDR address.
   * @return gatewayCidrIpv4
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_GATEWAY_CIDR_IPV4)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getGatewayCidrIpv4() {
    return gatewayCidrIpv4;
  }


  @JsonProperty(JSON_PROPERTY_GATEWAY_CIDR_IPV4)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setGatewayCidrIpv4(String gatewayCidrIpv4) {
    this.gatewayCidrIpv4 = gatewayCidrIpv4;
  }


  public VspClusterSpec gatewayCidrIpv6(String gatewayCidrIpv6) {
    this.gatewayCidrIpv6 = gatewayCidrIpv6;
    return this;
  }

  /**
   * The IPv6 gateway CIDR address.
   * @return gatewayCidrIpv6
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_GATEWAY_CIDR_IPV6)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getGatewayCidrIpv6() {
    return gatewayCidrIpv6;
  }


  @JsonProperty(JSON_PROPERTY_GATEWAY_CIDR_IPV6)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setGatewayCidrIpv6(String gatewayCidrIpv6) {
    this.gatewayCidrIpv6 = gatewayCidrIpv6;
  }


  // Stores the given list itself, not a copy. A later addDnsServersItem appends into that same
  // list, so the caller sees the change, and the list must be mutable; a List.of list would throw
  // UnsupportedOperationException.
  public VspClusterSpec dnsServers(List<String> dnsServers) {
    this.dnsServers = dnsServers;
    return this;
  }

  public VspClusterSpec addDnsServersItem(String dnsServersItem) {
    // Creates an ArrayList on the first add when the field is null. For example, two adds on a new
    // spec, "a" then "b", give ["a", "b"]. Duplicates are kept and order follows the calls.
    if (this.dnsServers == null) {
      this.dnsServers = new ArrayList<>();
    }
    this.dnsServers.add(dnsServersItem);
    return this;
  }

  /**
   * The DNS servers.
   * @return dnsServers
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<String> getDnsServers() {
    // Returns the live list, so adding to or removing from it changes this spec directly.
    return dnsServers;
  }


  @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDnsServers(List<String> dnsServers) {
    this.dnsServers = dnsServers;
  }


  // Same rules as dnsServers(...): the reference is stored, and a later addNtpServersItem writes
  // into it.
  public VspClusterSpec ntpServers(List<String> ntpServers) {
    this.ntpServers = ntpServers;
    return this;
  }

  public VspClusterSpec addNtpServersItem(String ntpServersItem) {
    // Lazily creates the list as addDnsServersItem does; a null argument is appended as a null
    // element, since ArrayList accepts null.
    if (this.ntpServers == null) {
      this.ntpServers = new ArrayList<>();
    }
    this.ntpServers.add(ntpServersItem);
    return this;
  }

  /**
   * The NTP servers.
   * @return ntpServers
  */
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


  // clusterId and sddcLcmId are separate UUID fields, and each is compared on its own in equals.
  public VspClusterSpec clusterId(UUID clusterId) {
    this.clusterId = clusterId;
    return this;
  }

  /**
   * The cluster ID.
   * @return clusterId
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_CLUSTER_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public UUID getClusterId() {
    return clusterId;
  }


  @JsonProperty(JSON_PROPERTY_CLUSTER_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setClusterId(UUID clusterId) {
    this.clusterId = clusterId;
  }


  @Override
  public boolean equals(Object o) {
    // Same-instance shortcut, which skips the twenty field comparisons.
    if (this == o) {
      return true;
    }
    // getClass equality means a subclass instance is never equal to a plain VspClusterSpec, even
    // with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterSpec vspClusterSpec = (VspClusterSpec) o;
    // Compares all twenty fields null-safely, password included. Lists compare element by element
    // in order, so ["a", "b"] does not equal ["b", "a"], and an empty list does not equal null.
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
        Objects.equals(this.dnsServers, vspClusterSpec.dnsServers) &&
        Objects.equals(this.ntpServers, vspClusterSpec.ntpServers) &&
        Objects.equals(this.clusterId, vspClusterSpec.clusterId);
  }

  @Override
  public int hashCode() {
    // Covers the same twenty fields as equals. Changing any field, or a list element, after the
    // spec is placed in a HashSet or used as a HashMap key changes its hash, and lookups then miss
    // it.
    return Objects.hash(deploymentType, sddcLcmId, version, repository, platformFqdn, systemUserPassword, size, ipv4Pool, ipv6Pool, internalClusterCidrIpv4, internalClusterCidrIpv6, fleetFqdn, instanceFqdn, name, networkMoId, gatewayCidrIpv4, gatewayCidrIpv6, dnsServers, ntpServers, clusterId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VspClusterSpec {\n");
    sb.append("    deploymentType: ").append(toIndentedString(deploymentType)).append("\n");
    sb.append("    sddcLcmId: ").append(toIndentedString(sddcLcmId)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    repository: ").append(toIndentedString(repository)).append("\n");
    sb.append("    platformFqdn: ").append(toIndentedString(platformFqdn)).append("\n");
    // Always prints "*", whether the password is null, empty or set, so the log output does not
    // show whether a password is present.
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
    if (o == null) {
      // A null field prints as the text "null" instead of throwing on the toString call.
      return "null";
    }
    // Adds four spaces after each line break in a nested value, so a multi-line nested object like
    // a pool or repository stays indented under its key.
    return o.toString().replace("\n", "\n    ");
  }

}
