/*
 * Describes where a VM is placed in a vSphere inventory: an optional Vcenter object plus cluster,
 * datacenter, datastore, VM folder, network and resource pool names, all marked optional in the
 * schema. Getters carry the Jackson property names, while setters and chainable same-named methods
 * write the fields. A nested Builder fills one instance and hands it out once. equals, hashCode
 * and toString each take all seven fields into account.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

public class VcenterPlacement {

  private Vcenter vcenter;
  private String cluster;
  private String datacenter;
  private String datastore;
  private String vmFolder;
  /**
   * The only field with a default. A new instance or a builder() result holds an empty string, not
   * null, so it serializes as "" and is unequal to an instance whose network was set to null.
   */
  private String network = "";
  private String resourcePool;

  public VcenterPlacement vcenter(Vcenter vcenter) {
    this.vcenter = vcenter;
    return this;
  }

  @Valid
  @Schema(name = "vcenter", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("vcenter")
  public Vcenter getVcenter() {
    return vcenter;
  }

  public void setVcenter(Vcenter vcenter) {
    this.vcenter = vcenter;
  }

  public VcenterPlacement cluster(String cluster) {
    this.cluster = cluster;
    return this;
  }

  /**
   * vCenter Cluster
   *
   * @return cluster
   */
  @Schema(name = "cluster", description = "vCenter Cluster", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("cluster")
  public String getCluster() {
    return cluster;
  }

  public void setCluster(String cluster) {
    this.cluster = cluster;
  }

  public VcenterPlacement datacenter(String datacenter) {
    this.datacenter = datacenter;
    return this;
  }

  /**
   * the vSphere datacenter
   *
   * @return datacenter
   */
  @Schema(name = "datacenter", description = "the vSphere datacenter", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("datacenter")
  public String getDatacenter() {
    return datacenter;
  }

  public void setDatacenter(String datacenter) {
    this.datacenter = datacenter;
  }

  public VcenterPlacement datastore(String datastore) {
    this.datastore = datastore;
    return this;
  }

  /**
   * the vSphere datastore
   *
   * @return datastore
   */
  @Schema(name = "datastore", description = "the vSphere datastore", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("datastore")
  public String getDatastore() {
    return datastore;
  }

  public void setDatastore(String datastore) {
    this.datastore = datastore;
  }

  public VcenterPlacement vmFolder(String vmFolder) {
    this.vmFolder = vmFolder;
    return this;
  }

  /**
   * the VM folder
   *
   * @return vmFolder
   */
  @Schema(name = "vmFolder", description = "the VM folder", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("vmFolder")
  public String getVmFolder() {
    return vmFolder;
  }

  public void setVmFolder(String vmFolder) {
    this.vmFolder = vmFolder;
  }

  /**
   * Accepts null or empty strings without checks; passing null replaces the empty-string default.
   */
  public VcenterPlacement network(String network) {
    this.network = network;
    return this;
  }

  /**
   * the VM network
   *
   * @return network
   */
  @Schema(name = "network", description = "the VM network", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("network")
  public String getNetwork() {
    return network;
  }

  public void setNetwork(String network) {
    this.network = network;
  }

  public VcenterPlacement resourcePool(String resourcePool) {
    this.resourcePool = resourcePool;
    return this;
  }

  /**
   * the vSphere resource pool
   *
   * @return resourcePool
   */
  @Schema(name = "resourcePool", description = "the vSphere resource pool", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("resourcePool")
  public String getResourcePool() {
    return resourcePool;
  }

  public void setResourcePool(String resourcePool) {
    this.resourcePool = resourcePool;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VcenterPlacement vcenterPlacement = (VcenterPlacement) o;
    // Requires the exact same runtime class and null-safe equality on all seven fields. An
    // untouched network ("") and a null network count as different.
    return Objects.equals(this.vcenter, vcenterPlacement.vcenter) && Objects.equals(this.cluster, vcenterPlacement.cluster) && Objects.equals(this.datacenter, vcenterPlacement.datacenter) && Objects.equals(this.datastore, vcenterPlacement.datastore) && Objects.equals(this.vmFolder, vcenterPlacement.vmFolder) && Objects.equals(this.network, vcenterPlacement.network) && Objects.equals(this.resourcePool, vcenterPlacement.resourcePool);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, so equal objects always get equal hash
    // codes.
    return Objects.hash(vcenter, cluster, datacenter, datastore, vmFolder, network, resourcePool);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VcenterPlacement {\n");
    sb.append("    vcenter: ").append(toIndentedString(vcenter)).append("\n");
    sb.append("    cluster: ").append(toIndentedString(cluster)).append("\n");
    sb.append("    datacenter: ").append(toIndentedString(datacenter)).append("\n");
    sb.append("    datastore: ").append(toIndentedString(datastore)).append("\n");
    sb.append("    vmFolder: ").append(toIndentedString(vmFolder)).append("\n");
    // An untouched network prints as "network: " with nothing after it, while a null network
    // prints the word null.
    sb.append("    network: ").append(toIndentedString(network)).append("\n");
    sb.append("    resourcePool: ").append(toIndentedString(resourcePool)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // A value "a\nb" becomes "a\n    b", and a string without line breaks comes back unchanged.
    return o.toString().replace("\n", "\n    ");
  }


  public static class Builder {

    /**
     * Set to a new VcenterPlacement by the public constructor and to null by build. After build,
     * every builder setter throws NullPointerException.
     */
    private VcenterPlacement instance;

    public Builder() {
      this(new VcenterPlacement());
    }

    protected Builder(VcenterPlacement instance) {
      this.instance = instance;
    }

    /**
     * Copies references only, so the builder's instance points at the same Vcenter object as the
     * source, and mutating that Vcenter through either one affects both.
     */
    protected Builder copyOf(VcenterPlacement value) { 
      this.instance.setVcenter(value.vcenter);
      this.instance.setCluster(value.cluster);
      this.instance.setDatacenter(value.datacenter);
      this.instance.setDatastore(value.datastore);
      this.instance.setVmFolder(value.vmFolder);
      this.instance.setNetwork(value.network);
      this.instance.setResourcePool(value.resourcePool);
      return this;
    }

    public VcenterPlacement.Builder vcenter(Vcenter vcenter) {
      this.instance.vcenter(vcenter);
      return this;
    }

    public VcenterPlacement.Builder cluster(String cluster) {
      this.instance.cluster(cluster);
      return this;
    }

    public VcenterPlacement.Builder datacenter(String datacenter) {
      this.instance.datacenter(datacenter);
      return this;
    }

    public VcenterPlacement.Builder datastore(String datastore) {
      this.instance.datastore(datastore);
      return this;
    }

    public VcenterPlacement.Builder vmFolder(String vmFolder) {
      this.instance.vmFolder(vmFolder);
      return this;
    }

    public VcenterPlacement.Builder network(String network) {
      this.instance.network(network);
      return this;
    }

    public VcenterPlacement.Builder resourcePool(String resourcePool) {
      this.instance.resourcePool(resourcePool);
      return this;
    }

        /**
          * returns a built VcenterPlacement instance.
          *
          * The builder is not reusable (NullPointerException)
          */
        public VcenterPlacement build() {
            // The finally block runs after the instance is chosen as the return value, so this
            // call still returns it while the field becomes null. A second build returns null.
            try {
                return this.instance;
            } finally {
                // ensure that this.instance is not reused
                this.instance = null;
            }
        }

        @Override
        public String toString() {
            // Before build, this prints the builder class followed by the placement's multi-line
            // toString; after build, it shows the instance as null.
            return getClass() + "=(" + instance + ")";
        }
    }


    /**
     * Create a builder with no initialized field (except for the default values).
     */
    public static VcenterPlacement.Builder builder() {
        return new VcenterPlacement.Builder();
    }

    /**
     * Create a builder with a shallow copy of this instance.
     */
    public VcenterPlacement.Builder toBuilder() {
        // Starts from a fresh instance, so copyOf overwrites every field, network included, with
        // the source's value, even when that value is null.
        VcenterPlacement.Builder builder = new VcenterPlacement.Builder();
        return builder.copyOf(this);
    }

}
