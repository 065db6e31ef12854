/*
 * Holds a placement target: a nested vcenter object plus optional cluster, datacenter, datastore,
 * VM folder, network and resource pool names. Each field has a fluent method that sets it and
 * returns this for chaining. Each field also has a bean getter and setter annotated with the same
 * JSON name, which Jackson uses for reading and writing. equals, hashCode and toString all cover
 * the same seven fields. Two instances filled by either style of setter therefore compare equal
 * when every field matches.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the key order of written JSON to the order listed here. A property left out of this list
 * is written after the listed ones.
 */
@JsonPropertyOrder({
  VcenterPlacement.JSON_PROPERTY_VCENTER,
  VcenterPlacement.JSON_PROPERTY_CLUSTER,
  VcenterPlacement.JSON_PROPERTY_DATACENTER,
  VcenterPlacement.JSON_PROPERTY_DATASTORE,
  VcenterPlacement.JSON_PROPERTY_VM_FOLDER,
  VcenterPlacement.JSON_PROPERTY_NETWORK,
  VcenterPlacement.JSON_PROPERTY_RESOURCE_POOL
})

public class VcenterPlacement {
  // Each JSON_PROPERTY constant is the key named by both the getter and setter annotations, so
  // renaming a key means changing only this string.
  public static final String JSON_PROPERTY_VCENTER = "vcenter";
  private Vcenter vcenter;

  public static final String JSON_PROPERTY_CLUSTER = "cluster";
  private String cluster;

  public static final String JSON_PROPERTY_DATACENTER = "datacenter";
  private String datacenter;

  public static final String JSON_PROPERTY_DATASTORE = "datastore";
  private String datastore;

  public static final String JSON_PROPERTY_VM_FOLDER = "vmFolder";
  private String vmFolder;

  public static final String JSON_PROPERTY_NETWORK = "network";
  private String network;

  public static final String JSON_PROPERTY_RESOURCE_POOL = "resourcePool";
  private String resourcePool;


  // Fluent setter: assigns the field and returns this, so calls chain as new
  // VcenterPlacement().cluster("c1").datastore("ds1"). The argument is stored as given, with no
  // validation.
  public VcenterPlacement vcenter(Vcenter vcenter) {
    
    this.vcenter = vcenter;
    return this;
  }

   /**
   * Get vcenter
   * @return vcenter
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_VCENTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Vcenter getVcenter() {
    // With USE_DEFAULTS, the ObjectMapper's inclusion setting decides whether a null vcenter is
    // written as null or left out.
    return vcenter;
  }


  // Jackson calls this while reading the vcenter key. Annotating both getter and setter keeps
  // reading and writing on one name.
  @JsonProperty(JSON_PROPERTY_VCENTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVcenter(Vcenter vcenter) {
    this.vcenter = vcenter;
  }


  // Same fluent pattern as vcenter: the remaining string fields can be set in any order and any
  // subset, and unset ones stay null.
  public VcenterPlacement cluster(String cluster) {
    
    this.cluster = cluster;
    return this;
  }

   /**
   * Get cluster
   * @return cluster
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_CLUSTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getCluster() {
    return cluster;
  }


  @JsonProperty(JSON_PROPERTY_CLUSTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCluster(String cluster) {
    this.cluster = cluster;
  }


  public VcenterPlacement datacenter(String datacenter) {
    
    this.datacenter = datacenter;
    return this;
  }

   /**
   * Get datacenter
   * @return datacenter
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_DATACENTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getDatacenter() {
    return datacenter;
  }


  @JsonProperty(JSON_PROPERTY_DATACENTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDatacenter(String datacenter) {
    this.datacenter = datacenter;
  }


  public VcenterPlacement datastore(String datastore) {
    
    this.datastore = datastore;
    return this;
  }

   /**
   * Get datastore
   * @return datastore
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_DATASTORE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getDatastore() {
    return datastore;
  }


  @JsonProperty(JSON_PROPERTY_DATASTORE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDatastore(String datastore) {
    this.datastore = datastore;
  }


  public VcenterPlacement vmFolder(String vmFolder) {
    
    this.vmFolder = vmFolder;
    return this;
  }

   /**
   * Get vmFolder
   * @return vmFolder
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_VM_FOLDER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getVmFolder() {
    return vmFolder;
  }


  @JsonProperty(JSON_PROPERTY_VM_FOLDER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVmFolder(String vmFolder) {
    this.vmFolder = vmFolder;
  }


  public VcenterPlacement network(String network) {
    
    this.network = network;
    return this;
  }

   /**
   * Get network
   * @return network
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_NETWORK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getNetwork() {
    return network;
  }


  @JsonProperty(JSON_PROPERTY_NETWORK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setNetwork(String network) {
    this.network = network;
  }


  public VcenterPlacement resourcePool(String resourcePool) {
    
    this.resourcePool = resourcePool;
    return this;
  }

   /**
   * Get resourcePool
   * @return resourcePool
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_RESOURCE_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getResourcePool() {
    return resourcePool;
  }


  @JsonProperty(JSON_PROPERTY_RESOURCE_POOL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setResourcePool(String resourcePool) {
    this.resourcePool = resourcePool;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass instead of instanceof means an instance of a subclass never equals a
    // VcenterPlacement, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VcenterPlacement vcenterPlacement = (VcenterPlacement) o;
    // Objects.equals treats two nulls as equal, so two empty placements compare equal. The vcenter
    // field is compared through its own equals.
    return Objects.equals(this.vcenter, vcenterPlacement.vcenter) &&
        Objects.equals(this.cluster, vcenterPlacement.cluster) &&
        Objects.equals(this.datacenter, vcenterPlacement.datacenter) &&
        Objects.equals(this.datastore, vcenterPlacement.datastore) &&
        Objects.equals(this.vmFolder, vcenterPlacement.vmFolder) &&
        Objects.equals(this.network, vcenterPlacement.network) &&
        Objects.equals(this.resourcePool, vcenterPlacement.resourcePool);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, so equal objects hash alike. Changing a
    // field after storing the object in a HashSet or as a map key changes its hash.
    return Objects.hash(vcenter, cluster, datacenter, datastore, vmFolder, network, resourcePool);
  }


  @Override
  public String toString() {
    // Each value passes through toIndentedString, so a multi-line vcenter dump stays indented
    // under its key.
    StringBuilder sb = new StringBuilder();
    sb.append("class VcenterPlacement {\n");
    
    sb.append("    vcenter: ").append(toIndentedString(vcenter)).append("\n");
    sb.append("    cluster: ").append(toIndentedString(cluster)).append("\n");
    sb.append("    datacenter: ").append(toIndentedString(datacenter)).append("\n");
    sb.append("    datastore: ").append(toIndentedString(datastore)).append("\n");
    sb.append("    vmFolder: ").append(toIndentedString(vmFolder)).append("\n");
    sb.append("    network: ").append(toIndentedString(network)).append("\n");
    sb.append("    resourcePool: ").append(toIndentedString(resourcePool)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the literal null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces. For example, "class Vcenter {\n    a:
    // b\n}" becomes "class Vcenter {\n        a: b\n    }", one level deeper.
    return o.toString().replace("\n", "\n    ");
  }

}
