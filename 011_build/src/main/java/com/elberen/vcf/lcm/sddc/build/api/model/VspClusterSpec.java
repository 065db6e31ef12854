/*
 * A mutable data model for one cluster component to deploy. It holds nineteen values: a deployment
 * type, version, repository, FQDNs, a system user password, size, IPv4 and IPv6 pools, CIDRs,
 * gateways, DNS and NTP server lists, and a cluster id. Jackson maps each JSON property through
 * the annotated getters, and Swagger annotations describe the schema. Values can be set with plain
 * setters, with chaining methods that return this, or with the nested Builder, which fills one
 * instance and hands it over at build(). equals and hashCode compare every field, while toString
 * masks the password.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class VspClusterSpec implements ComponentSpec {
  private String deploymentType;

  private String version;

  private ComponentRepository repository;

  private String platformFqdn;

  /**
   * Kept as a plain String on the object and written out by Jackson through its getter; only
   * toString hides it.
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

  /**
   * Null until dnsServers(...), setDnsServers or addDnsServersItem supplies a list.
   */
  @Valid
  private List<String> dnsServers;

  @Valid
  private List<String> ntpServers;

  /**
   * Held as a UUID, so Jackson reads and writes it in the standard hyphenated text form.
   */
  private UUID clusterId;

  /**
   * Default constructor.
   */
  public VspClusterSpec() {
  }

  /**
   * Constructor.
   *
   */
  public VspClusterSpec(String deploymentType) {
    // Sets only the required property; every other field stays null until set.
    this.deploymentType = deploymentType;
  }

  /**
   * Stores the value and returns this so calls can chain, for example new
   * VspClusterSpec().deploymentType("a").version("b"); the Builder methods delegate to these
   * chaining methods.
   */
  public VspClusterSpec deploymentType(String deploymentType) {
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
    // The @NotNull rule is enforced only when a Bean Validation validator runs on the object; this
    // getter itself returns null if nothing was set.
    return deploymentType;
  }

  /**
   * Plain setter, used by Jackson when reading JSON and by Builder.copyOf.
   */
  public void setDeploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
  }

  public VspClusterSpec version(String version) {
    this.version = version;

    return this;
  }

  /**
   * version
   *
   * @return version
   */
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

  /**
   * Get repository
   *
   * @return repository
   */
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

  /**
   * Get platformFqdn
   *
   * @return platformFqdn
   */
  @Schema(name = "platformFqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("platformFqdn")
  public String getPlatformFqdn() {
    return platformFqdn;
  }

  public void setPlatformFqdn(String platformFqdn) {
    this.platformFqdn = platformFqdn;
  }

  /**
   * Chaining setter for the password; it stores the string as given, with no masking.
   */
  public VspClusterSpec systemUserPassword(String systemUserPassword) {
    this.systemUserPassword = systemUserPassword;

    return this;
  }

  /**
   * password for the system user
   *
   * @return systemUserPassword
   */
  @Schema(name = "systemUserPassword", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("systemUserPassword")
  public String getSystemUserPassword() {
    // Returns the raw password, so JSON produced from this object contains it in full even though
    // toString prints "*".
    return systemUserPassword;
  }

  public void setSystemUserPassword(String systemUserPassword) {
    this.systemUserPassword = systemUserPassword;
  }

  public VspClusterSpec size(String size) {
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

  public VspClusterSpec ipv4Pool(VspClusterIPv4Pool ipv4Pool) {
    this.ipv4Pool = ipv4Pool;

    return this;
  }

  /**
   * Get ipv4Pool
   *
   * @return ipv4Pool
   */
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
   * Get ipv6Pool
   *
   * @return ipv6Pool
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

  /**
   * Get internalClusterCidrIpv4
   *
   * @return internalClusterCidrIpv4
   */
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

  /**
   * Get internalClusterCidrIpv6
   *
   * @return internalClusterCidrIpv6
   */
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

  /**
   * Get fleetFqdn
   *
   * @return fleetFqdn
   */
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

  /**
   * Get instanceFqdn
   *
   * @return instanceFqdn
   */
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

  /**
   * Get name
   *
   * @return name
   */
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

  /**
   * Get networkMoId
   *
   * @return networkMoId
   */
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

  /**
   * Get gatewayCidrIpv4
   *
   * @return gatewayCidrIpv4
   */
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

  /**
   * Get gatewayCidrIpv6
   *
   * @return gatewayCidrIpv6
   */
  @Schema(name = "gatewayCidrIpv6", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("gatewayCidrIpv6")
  public String getGatewayCidrIpv6() {
    return gatewayCidrIpv6;
  }

  public void setGatewayCidrIpv6(String gatewayCidrIpv6) {
    this.gatewayCidrIpv6 = gatewayCidrIpv6;
  }

  public VspClusterSpec dnsServers(List<String> dnsServers) {
    // Keeps the caller's list reference rather than a copy, so later changes the caller makes to
    // that list show up here and in equals and hashCode.
    this.dnsServers = dnsServers;

    return this;
  }

  /**
   * Creates an ArrayList on the first add, so no earlier dnsServers(...) call is needed. If a list
   * was set before, the item is appended to that same list, so an unmodifiable list such as one
   * from List.of throws UnsupportedOperationException here.
   */
  public VspClusterSpec addDnsServersItem(String dnsServersItem) {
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
   */
  @Schema(name = "dnsServers", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("dnsServers")
  public List<String> getDnsServers() {
    // Returns the stored list itself, or null if none was ever set or added to.
    return dnsServers;
  }

  public void setDnsServers(List<String> dnsServers) {
    this.dnsServers = dnsServers;
  }

  public VspClusterSpec ntpServers(List<String> ntpServers) {
    this.ntpServers = ntpServers;

    return this;
  }

  /**
   * Works like addDnsServersItem: it creates the list when the field is null and otherwise appends
   * to whatever list is already held.
   */
  public VspClusterSpec addNtpServersItem(String ntpServersItem) {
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
   */
  @Schema(name = "ntpServers", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("ntpServers")
  public List<String> getNtpServers() {
    // Returns the live list or null; changes made through it change this object.
    return ntpServers;
  }

  public void setNtpServers(List<String> ntpServers) {
    this.ntpServers = ntpServers;
  }

  public VspClusterSpec clusterId(UUID clusterId) {
    this.clusterId = clusterId;

    return this;
  }

  /**
   * Get clusterId
   *
   * @return clusterId
   */
  @Valid
  @Schema(name = "clusterId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("clusterId")
  public UUID getClusterId() {
    // Returns null when no id was given; nothing here generates one.
    return clusterId;
  }

  public void setClusterId(UUID clusterId) {
    this.clusterId = clusterId;
  }


  @Override
  public boolean equals(Object o) {
    // Returns early when both references point to the same object, skipping the field checks.
    if (this == o) {
      return true;
    }
    // Compares exact runtime classes instead of using instanceof, so a subclass instance never
    // equals a plain VspClusterSpec. This keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterSpec vspClusterSpec = (VspClusterSpec) o;
    // Null-safe comparison of all nineteen fields, including the password. Two list fields match
    // only with equal elements in the same order, so [a, b] and [b, a] differ.
    return Objects.equals(this.deploymentType, vspClusterSpec.deploymentType) &&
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
    // Hashes exactly the fields equals compares, keeping equal objects at equal hash codes. A new
    // field must be added here, in equals, toString and Builder.copyOf together.
    return Objects.hash(deploymentType, version, repository, platformFqdn, systemUserPassword, size, ipv4Pool, ipv6Pool, internalClusterCidrIpv4, internalClusterCidrIpv6, fleetFqdn, instanceFqdn, name, networkMoId, gatewayCidrIpv4, gatewayCidrIpv6, dnsServers, ntpServers, clusterId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Builds a multi-line dump: one line per field, four-space indent, closing brace, as in "class
    // VspClusterSpec {\n    deploymentType: x\n ... }".
    sb.append("class VspClusterSpec {\n");
    sb.append("    deploymentType: ").append(toIndentedString(deploymentType)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    repository: ").append(toIndentedString(repository)).append("\n");
    sb.append("    platformFqdn: ").append(toIndentedString(platformFqdn)).append("\n");
    // Writes a fixed "*" whatever the password is, even when it is null, so the output never
    // reveals whether one is set.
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
    // A list prints through its own toString, for example [a, b]; a null list prints as null.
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
    // A null field yields the text "null", the same text StringBuilder would append for a null
    // reference.
    if (o == null) {
      return "null";
    }
    // Pushes every continuation line of a nested value's toString four spaces right, so multi-line
    // output of a nested object lines up under its field. "x {\n  y\n}" becomes "x {\n      y\n
    // }".
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * A builder that wraps a single spec instance. Each method forwards to the matching chaining
   * setter, so values land directly in that instance rather than being collected first.
   */
  public static class Builder {

    /**
     * Changed in place by every builder call and set to null by build(), which ends the builder's
     * use.
     */
    private VspClusterSpec instance;

    public Builder() {
      // Starts from an empty spec, with all fields null.
      this(new VspClusterSpec());
    }

    /**
     * Lets a subclass or copy path start the builder from an existing instance, which is then
     * changed directly rather than copied.
     */
    protected Builder(VspClusterSpec instance) {
      this.instance = instance;
    }

    /**
     * A shallow copy: strings and the UUID cannot change, but the repository, both pools and both
     * lists are shared with the source. Adding a DNS server to the built copy therefore also
     * changes the source. It reads the private fields directly, which a nested class is allowed to
     * do.
     */
    protected Builder copyOf(VspClusterSpec value) {
      this.instance.setDeploymentType(value.deploymentType);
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
      // Passes the source's list reference, not a new list, so both specs point to one list.
      this.instance.setDnsServers(value.dnsServers);
      this.instance.setNtpServers(value.ntpServers);
      this.instance.setClusterId(value.clusterId);
      return this;
    }

    /**
     * Once build() has run, instance is null and any call like this throws NullPointerException.
     */
    public Builder deploymentType(String deploymentType) {
      this.instance.deploymentType(deploymentType);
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

    public Builder dnsServers(List<String> dnsServers) {
      this.instance.dnsServers(dnsServers);
      return this;
    }

    public Builder ntpServers(List<String> ntpServers) {
      this.instance.ntpServers(ntpServers);
      return this;
    }

    public Builder clusterId(UUID clusterId) {
      this.instance.clusterId(clusterId);
      return this;
    }

    /**
     * returns a built VspClusterSpec instance.
     * <p>
     * The builder is in an undefined state after the call to this method.
     */
    public VspClusterSpec build() {
      try {
        // The return value is computed before the finally block clears the field, so the caller
        // still gets the filled object. A second build() call returns null.
        return this.instance;
      } finally {
        // ensure that this.instance is not reused
        this.instance = null;
      }
    }

    @Override
    public String toString() {
      // Gives the builder's class, such as "class ...VspClusterSpec$Builder", followed by the
      // wrapped spec's toString, or "null" after build().
      return getClass() + "=(" + instance + ")";
    }
  }

  /**
   * Creates builder to build VspClusterSpec.
   *
   * @return created builder
   */
  public static Builder builder() {
    // Same as new Builder(): a fresh builder around an empty spec.
    return new Builder();
  }

  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
    // Fills a new builder from this instance through copyOf. Building it yields a distinct
    // VspClusterSpec object that still shares nested objects and lists with this one.
    Builder builder = new VspClusterSpec.Builder();
    return builder.copyOf(this);
  }

}
