/*
 * A mutable configuration model whose Jackson and Swagger annotations map its twelve fields to
 * JSON properties and an OpenAPI schema, with Bean Validation constraints on some getters. Values
 * can be set in four ways: plain setters, fluent methods that return this, add-item methods that
 * create a list on demand, or the nested Builder, which fills one instance and hands it over once.
 * equals, hashCode and toString all cover the same twelve fields. toBuilder and copyOf copy field
 * references, so the lists and nested objects end up shared between the source and the copy.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Schema(name = "VspClusterConfigBase", description = "VSP Cluster config spec")
public class VspClusterConfigBase {

  private String type;

  private String size;

  /**
   * Each list starts as an empty ArrayList, so its getter returns an empty list rather than null
   * until a setter or fluent method replaces it, possibly with null.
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
   * Boxed Boolean, so it has three states; null means unset and is distinct from false, and equals
   * treats null and false as different values.
   */
  private Boolean ceip;

  /**
   * Default constructor
   */
  public VspClusterConfigBase() {}

  /**
   * Sets only the required field; every other field keeps its default, with empty lists and null
   * for the rest.
   */
  public VspClusterConfigBase(String type) {
    this.type = type;
  }

  /**
   * Returns this so calls chain, e.g. new VspClusterConfigBase().type("a").size("b") sets both
   * fields on one object.
   */
  public VspClusterConfigBase type(String type) {
    this.type = type;
    return this;
  }

  /**
   * Get type
   * @return type
   */
  @NotNull
  @Schema(
    name = "type",
    requiredMode = Schema.RequiredMode.REQUIRED
  )
  @JsonProperty(value = "type")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public VspClusterConfigBase size(String size) {
    this.size = size;
    return this;
  }

  /**
   * Get size
   * @return size
   */

  @Schema(name = "size", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty(value = "size")
  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  /**
   * Stores the caller's list reference as is, so later changes the caller makes to that list show
   * up here and change equals and hashCode results.
   */
  public VspClusterConfigBase ipv4Pool(List<String> ipv4Pool) {
    this.ipv4Pool = ipv4Pool;
    return this;
  }

  /**
   * The null check is needed because a setter or fluent method may have stored null. add appends
   * and keeps duplicates, and it throws UnsupportedOperationException if the stored list is
   * unmodifiable, such as one made by List.of.
   */
  public VspClusterConfigBase addIpv4PoolItem(String ipv4PoolItem) {
    if (ipv4Pool == null) {
      ipv4Pool = new ArrayList<>();
    }
    ipv4Pool.add(ipv4PoolItem);
    return this;
  }

  /**
   * list of cluster nodes IPv4 addresses
   * @return ipv4Pool
   */

  @Schema(
    name = "ipv4Pool",
    description = "list of cluster nodes IPv4 addresses",
    requiredMode = Schema.RequiredMode.NOT_REQUIRED
  )
  @JsonProperty(value = "ipv4Pool")
  public List<String> getIpv4Pool() {
    // Returns the stored list itself, so adding to the result changes this object.
    return ipv4Pool;
  }

  public void setIpv4Pool(List<String> ipv4Pool) {
    this.ipv4Pool = ipv4Pool;
  }

  public VspClusterConfigBase ipv6Pool(List<String> ipv6Pool) {
    this.ipv6Pool = ipv6Pool;
    return this;
  }

  /**
   * Same on-demand creation and append behaviour as addIpv4PoolItem, applied to the IPv6 list.
   */
  public VspClusterConfigBase addIpv6PoolItem(String ipv6PoolItem) {
    if (ipv6Pool == null) {
      ipv6Pool = new ArrayList<>();
    }
    ipv6Pool.add(ipv6PoolItem);
    return this;
  }

  /**
   * list of cluster nodes IPv6 addresses
   * @return ipv6Pool
   */

  @Schema(
    name = "ipv6Pool",
    description = "list of cluster nodes IPv6 addresses",
    requiredMode = Schema.RequiredMode.NOT_REQUIRED
  )
  @JsonProperty(value = "ipv6Pool")
  public List<String> getIpv6Pool() {
    return ipv6Pool;
  }

  public void setIpv6Pool(List<String> ipv6Pool) {
    this.ipv6Pool = ipv6Pool;
  }

  public VspClusterConfigBase dnsServers(List<String> dnsServers) {
    this.dnsServers = dnsServers;
    return this;
  }

  /**
   * Same pattern for the DNS list: a null list is replaced by a new one before the item is
   * appended.
   */
  public VspClusterConfigBase addDnsServersItem(String dnsServersItem) {
    if (dnsServers == null) {
      dnsServers = new ArrayList<>();
    }
    dnsServers.add(dnsServersItem);
    return this;
  }

  /**
   * list of DNS servers to be used by the cluster nodes
   * @return dnsServers
   */

  @Schema(
    name = "dnsServers",
    description = "list of DNS servers to be used by the cluster nodes",
    requiredMode = Schema.RequiredMode.NOT_REQUIRED
  )
  @JsonProperty(value = "dnsServers")
  public List<String> getDnsServers() {
    return dnsServers;
  }

  public void setDnsServers(List<String> dnsServers) {
    this.dnsServers = dnsServers;
  }

  public VspClusterConfigBase ntpServers(List<String> ntpServers) {
    this.ntpServers = ntpServers;
    return this;
  }

  /**
   * Same pattern for the NTP list; appending to a list shared through toBuilder also changes the
   * other object.
   */
  public VspClusterConfigBase addNtpServersItem(String ntpServersItem) {
    if (ntpServers == null) {
      ntpServers = new ArrayList<>();
    }
    ntpServers.add(ntpServersItem);
    return this;
  }

  /**
   * list of NTP servers to be used by the cluster nodes
   * @return ntpServers
   */

  @Schema(
    name = "ntpServers",
    description = "list of NTP servers to be used by the cluster nodes",
    requiredMode = Schema.RequiredMode.NOT_REQUIRED
  )
  @JsonProperty(value = "ntpServers")
  public List<String> getNtpServers() {
    return ntpServers;
  }

  public void setNtpServers(List<String> ntpServers) {
    this.ntpServers = ntpServers;
  }

  public VspClusterConfigBase platformIngress(
    VspClusterIngress platformIngress
  ) {
    this.platformIngress = platformIngress;
    return this;
  }

  /**
   * Get platformIngress
   * @return platformIngress
   */
  @Valid
  @Schema(name = "platformIngress", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty(value = "platformIngress")
  public VspClusterIngress getPlatformIngress() {
    return platformIngress;
  }

  public void setPlatformIngress(VspClusterIngress platformIngress) {
    this.platformIngress = platformIngress;
  }

  public VspClusterConfigBase fleetIngress(VspClusterIngress fleetIngress) {
    this.fleetIngress = fleetIngress;
    return this;
  }

  /**
   * Get fleetIngress
   * @return fleetIngress
   */
  @Valid
  @Schema(name = "fleetIngress", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty(value = "fleetIngress")
  public VspClusterIngress getFleetIngress() {
    return fleetIngress;
  }

  public void setFleetIngress(VspClusterIngress fleetIngress) {
    this.fleetIngress = fleetIngress;
  }

  public VspClusterConfigBase instanceIngress(
    VspClusterIngress instanceIngress
  ) {
    this.instanceIngress = instanceIngress;
    return this;
  }

  /**
   * Get instanceIngress
   * @return instanceIngress
   */
  @Valid
  @Schema(name = "instanceIngress", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty(value = "instanceIngress")
  public VspClusterIngress getInstanceIngress() {
    return instanceIngress;
  }

  public void setInstanceIngress(VspClusterIngress instanceIngress) {
    this.instanceIngress = instanceIngress;
  }

  public VspClusterConfigBase backupConfigSpec(
    BackupConfigSpec backupConfigSpec
  ) {
    this.backupConfigSpec = backupConfigSpec;
    return this;
  }

  /**
   * Get backupConfigSpec
   * @return backupConfigSpec
   */
  @Valid
  @Schema(name = "backupConfigSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty(value = "backupConfigSpec")
  public BackupConfigSpec getBackupConfigSpec() {
    return backupConfigSpec;
  }

  public void setBackupConfigSpec(BackupConfigSpec backupConfigSpec) {
    this.backupConfigSpec = backupConfigSpec;
  }

  public VspClusterConfigBase peerProxy(PeerProxy peerProxy) {
    this.peerProxy = peerProxy;
    return this;
  }

  /**
   * Get peerProxy
   * @return peerProxy
   */
  @Valid
  @Schema(name = "peerProxy", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty(value = "peerProxy")
  public PeerProxy getPeerProxy() {
    return peerProxy;
  }

  public void setPeerProxy(PeerProxy peerProxy) {
    this.peerProxy = peerProxy;
  }

  public VspClusterConfigBase ceip(Boolean ceip) {
    this.ceip = ceip;
    return this;
  }

  /**
   * CEIP status
   * @return ceip
   */

  @Schema(
    name = "ceip",
    description = "CEIP status",
    requiredMode = Schema.RequiredMode.NOT_REQUIRED
  )
  @JsonProperty(value = "ceip")
  public Boolean getCeip() {
    return ceip;
  }

  public void setCeip(Boolean ceip) {
    this.ceip = ceip;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact runtime classes rather than using instanceof, so a subclass instance never
    // equals a base instance, even when all twelve fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterConfigBase vspClusterConfigBase = (VspClusterConfigBase) o;
    // List equality is element by element and in order, so ["a","b"] and ["b","a"] differ; a null
    // list and an empty list also differ.
    return (
      Objects.equals(this.type, vspClusterConfigBase.type) &&
      Objects.equals(this.size, vspClusterConfigBase.size) &&
      Objects.equals(this.ipv4Pool, vspClusterConfigBase.ipv4Pool) &&
      Objects.equals(this.ipv6Pool, vspClusterConfigBase.ipv6Pool) &&
      Objects.equals(this.dnsServers, vspClusterConfigBase.dnsServers) &&
      Objects.equals(this.ntpServers, vspClusterConfigBase.ntpServers) &&
      Objects.equals(
        this.platformIngress,
        vspClusterConfigBase.platformIngress
      ) &&
      Objects.equals(this.fleetIngress, vspClusterConfigBase.fleetIngress) &&
      Objects.equals(
        this.instanceIngress,
        vspClusterConfigBase.instanceIngress
      ) &&
      Objects.equals(
        this.backupConfigSpec,
        vspClusterConfigBase.backupConfigSpec
      ) &&
      Objects.equals(this.peerProxy, vspClusterConfigBase.peerProxy) &&
      Objects.equals(this.ceip, vspClusterConfigBase.ceip)
    );
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, which keeps the equals and hashCode contract.
    // Because the lists are mutable and shared, the hash changes whenever a list changes.
    return Objects.hash(
      type,
      size,
      ipv4Pool,
      ipv6Pool,
      dnsServers,
      ntpServers,
      platformIngress,
      fleetIngress,
      instanceIngress,
      backupConfigSpec,
      peerProxy,
      ceip
    );
  }

  @Override
  public String toString() {
    // Produces one field per line, e.g. "class VspClusterConfigBase {\n    type: x\n    size:
    // null\n ... }"; nested objects pass through toIndentedString.
    StringBuilder sb = new StringBuilder();
    sb.append("class VspClusterConfigBase {\n");
    sb
      .append("    type: ")
      .append(toIndentedString(type))
      .append("\n");
    sb
      .append("    size: ")
      .append(toIndentedString(size))
      .append("\n");
    sb
      .append("    ipv4Pool: ")
      .append(toIndentedString(ipv4Pool))
      .append("\n");
    sb
      .append("    ipv6Pool: ")
      .append(toIndentedString(ipv6Pool))
      .append("\n");
    sb
      .append("    dnsServers: ")
      .append(toIndentedString(dnsServers))
      .append("\n");
    sb
      .append("    ntpServers: ")
      .append(toIndentedString(ntpServers))
      .append("\n");
    sb
      .append("    platformIngress: ")
      .append(toIndentedString(platformIngress))
      .append("\n");
    sb
      .append("    fleetIngress: ")
      .append(toIndentedString(fleetIngress))
      .append("\n");
    sb
      .append("    instanceIngress: ")
      .append(toIndentedString(instanceIngress))
      .append("\n");
    sb
      .append("    backupConfigSpec: ")
      .append(toIndentedString(backupConfigSpec))
      .append("\n");
    sb
      .append("    peerProxy: ")
      .append(toIndentedString(peerProxy))
      .append("\n");
    sb
      .append("    ceip: ")
      .append(toIndentedString(ceip))
      .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null value prints as the text null instead of throwing a NullPointerException.
    if (o == null) {
      return "null";
    }
    // Indents every line after the first, so a nested "class X {\n    a: 1\n}" becomes "class X
    // {\n        a: 1\n    }" and lines up under its field name.
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {

    /**
     * The instance being filled; build sets it to null, and it is never replaced afterwards.
     */
    private VspClusterConfigBase instance;

    public Builder() {
      this(new VspClusterConfigBase());
    }

    /**
     * Lets subclasses or code in the same package start from an instance they already have.
     */
    protected Builder(VspClusterConfigBase instance) {
      this.instance = instance;
    }

    /**
     * Copies through the setters, so overrides in a subclass of VspClusterConfigBase still run.
     * Only references are copied, so both objects share the same lists and nested objects.
     */
    protected Builder copyOf(VspClusterConfigBase value) {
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
      return this;
    }

    /**
     * Each builder method forwards to the fluent method of the same name on the instance. After
     * build the instance is null, so any of these calls throws NullPointerException.
     */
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

    /**
     * returns a built VspClusterConfigBase instance.
     *
     * The builder is not reusable (NullPointerException)
     */
    public VspClusterConfigBase build() {
      // The return value is computed before the finally block runs, so the caller receives the
      // filled instance while the builder loses its reference to it.
      try {
        return this.instance;
      } finally {
        // ensure that this.instance is not reused
        this.instance = null;
      }
    }

    @Override
    public String toString() {
      // Prints the builder class followed by the instance's own toString; after build the instance
      // part shows null.
      return getClass() + "=(" + instance + ")";
    }
  }

  /**
   * Create a builder with no initialized field (except for the default values).
   */
  public static Builder builder() {
    // The new builder wraps a default instance, with empty lists and null for every other field.
    return new Builder();
  }

  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
    // Setters called later on the returned builder replace fields only on the new instance.
    // Changes made inside a shared list, however, are seen by both objects.
    Builder builder = new Builder();
    return builder.copyOf(this);
  }
}
