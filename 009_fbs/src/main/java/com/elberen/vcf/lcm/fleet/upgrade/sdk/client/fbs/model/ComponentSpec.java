/*
 * Holds the settings for one component deployment and maps them to and from JSON through Jackson.
 * The deploymentType value doubles as the type id that selects one of four registered subclasses
 * when reading. Each property has a constant with its JSON key, a private field, a fluent method
 * that sets the field and returns this for chaining, and an annotated getter/setter pair that
 * Jackson calls. Both setter styles write the same field, so whichever runs last wins. nodeSpecs
 * and configSpec start empty while dnsServers and ntpServers start null, and the add/put helpers
 * create a list or map when needed. equals, hashCode and toString walk the same thirty fields, and
 * toString prints the two password fields as a fixed asterisk.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Representative object to hold specification for any different
 * component deployment. The concrete subtype is selected by
 * &#x60;deploymentType&#x60;.
 */
@com.fasterxml.jackson.annotation.JsonPropertyOrder({
  // When serializing, keys are written in this listed order, so deploymentType comes first. Having
  // the type id first lets a streaming reader learn the subtype before the rest of the object.
  // When reading, keys are matched by name, so this order places no constraint on input.
  ComponentSpec.JSON_PROPERTY_DEPLOYMENT_TYPE,
  ComponentSpec.JSON_PROPERTY_SDDC_LCM_ID,
  ComponentSpec.JSON_PROPERTY_COMPONENT_TYPE,
  ComponentSpec.JSON_PROPERTY_NODE_SPECS,
  ComponentSpec.JSON_PROPERTY_CONFIG_SPEC,
  ComponentSpec.JSON_PROPERTY_VERSION,
  ComponentSpec.JSON_PROPERTY_REPOSITORY,
  ComponentSpec.JSON_PROPERTY_SIZE,
  ComponentSpec.JSON_PROPERTY_FQDN,
  ComponentSpec.JSON_PROPERTY_COMPONENT_NAMESPACE,
  ComponentSpec.JSON_PROPERTY_VSP_CLUSTER_SPEC,
  ComponentSpec.JSON_PROPERTY_PLATFORM_FQDN,
  ComponentSpec.JSON_PROPERTY_SYSTEM_USER_PASSWORD,
  ComponentSpec.JSON_PROPERTY_IPV4_POOL,
  ComponentSpec.JSON_PROPERTY_IPV6_POOL,
  ComponentSpec.JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV4,
  ComponentSpec.JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV6,
  ComponentSpec.JSON_PROPERTY_FLEET_FQDN,
  ComponentSpec.JSON_PROPERTY_INSTANCE_FQDN,
  ComponentSpec.JSON_PROPERTY_NAME,
  ComponentSpec.JSON_PROPERTY_NETWORK_MO_ID,
  ComponentSpec.JSON_PROPERTY_GATEWAY_CIDR_IPV4,
  ComponentSpec.JSON_PROPERTY_GATEWAY_CIDR_IPV6,
  ComponentSpec.JSON_PROPERTY_DNS_SERVERS,
  ComponentSpec.JSON_PROPERTY_NTP_SERVERS,
  ComponentSpec.JSON_PROPERTY_CLUSTER_ID,
  ComponentSpec.JSON_PROPERTY_SSL_THUMBPRINT,
  ComponentSpec.JSON_PROPERTY_CERTIFICATE,
  ComponentSpec.JSON_PROPERTY_USERNAME,
  ComponentSpec.JSON_PROPERTY_PASSWORD
})
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(
  value = ComponentSpec.JSON_PROPERTY_DEPLOYMENT_TYPE, 
  allowSetters = true 
)
@com.fasterxml.jackson.annotation.JsonTypeInfo(
  use = com.fasterxml.jackson.annotation.JsonTypeInfo.Id.NAME, 
  include = com.fasterxml.jackson.annotation.JsonTypeInfo.As.PROPERTY, 
  property = ComponentSpec.JSON_PROPERTY_DEPLOYMENT_TYPE,
  visible = true
)
@com.fasterxml.jackson.annotation.JsonSubTypes({
  // Each name here must equal the deploymentType string on the wire exactly, case included. For
  // example, reading {"deploymentType":"OvaComponentSpec", ...} as a ComponentSpec yields an
  // OvaComponentSpec instance. No defaultImpl is set, so under default Jackson settings an
  // unlisted name or a missing deploymentType makes deserialization fail rather than fall back to
  // ComponentSpec.
  @com.fasterxml.jackson.annotation.JsonSubTypes.Type(value = ComponentImportSpec.class, name = "ComponentImportSpec"),
  @com.fasterxml.jackson.annotation.JsonSubTypes.Type(value = OvaComponentSpec.class, name = "OvaComponentSpec"),
  @com.fasterxml.jackson.annotation.JsonSubTypes.Type(value = VspClusterSpec.class, name = "VspClusterSpec"),
  @com.fasterxml.jackson.annotation.JsonSubTypes.Type(value = VspComponentSpec.class, name = "VspComponentSpec") })

public class ComponentSpec {
  // Each JSON_PROPERTY_ constant is used by the class-level annotations and by the getter and
  // setter annotations. Changing a JSON key therefore means editing only the constant, and the
  // property order, ignore list and type-id property all follow.
  public static final String JSON_PROPERTY_DEPLOYMENT_TYPE = "deploymentType";
  // The class-level JsonIgnoreProperties with allowSetters hides the getter on output, so the key
  // is not emitted twice next to the type id that Jackson writes itself. visible=true together
  // with the allowed setter still copies the incoming id into this field. On output, the key's
  // value comes from the runtime class's type name, not from this field.
  private String deploymentType;

  public static final String JSON_PROPERTY_SDDC_LCM_ID = "sddcLcmId";
  // Jackson reads a UUID from its standard hyphenated string form, so a malformed string fails the
  // whole deserialization rather than leaving this null.
  private UUID sddcLcmId;

  public static final String JSON_PROPERTY_COMPONENT_TYPE = "componentType";
  private String componentType;

  public static final String JSON_PROPERTY_NODE_SPECS = "nodeSpecs";
  // Starts as an empty list, so a freshly built object serializes "nodeSpecs": [] instead of null.
  // If the JSON contains the key, Jackson calls the setter, which replaces this list rather than
  // appending to it.
  private List<OvaNodeSpec> nodeSpecs = new ArrayList<>();

  public static final String JSON_PROPERTY_CONFIG_SPEC = "configSpec";
  // Values are whatever Jackson builds from arbitrary JSON: nested maps, lists, strings, numbers,
  // booleans or null. Callers must check types before casting. Like nodeSpecs, it starts as an
  // empty map.
  private Map<String, Object> configSpec = new HashMap<>();

  public static final String JSON_PROPERTY_VERSION = "version";
  private String version;

  public static final String JSON_PROPERTY_REPOSITORY = "repository";
  // Nullable and included with USE_DEFAULTS. Whether a null value appears in output therefore
  // depends on the ObjectMapper's configured inclusion, not on this class.
  private ComponentRepository repository;

  public static final String JSON_PROPERTY_SIZE = "size";
  private String size;

  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;

  public static final String JSON_PROPERTY_COMPONENT_NAMESPACE = "componentNamespace";
  private String componentNamespace;

  public static final String JSON_PROPERTY_VSP_CLUSTER_SPEC = "vspClusterSpec";
  // The field's type is the same class registered above as the VspClusterSpec subtype, so one spec
  // can carry another nested spec.
  private VspClusterSpec vspClusterSpec;

  public static final String JSON_PROPERTY_PLATFORM_FQDN = "platformFqdn";
  private String platformFqdn;

  public static final String JSON_PROPERTY_SYSTEM_USER_PASSWORD = "systemUserPassword";
  // Held as a plain String. It takes part in equals, hashCode and JSON output in full, but
  // toString replaces it with an asterisk.
  private String systemUserPassword;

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
  // Unlike nodeSpecs, this starts null. An object that never touches it serializes "dnsServers" as
  // null or omits the key, depending on the mapper's default inclusion, rather than as [].
  private List<String> dnsServers;

  public static final String JSON_PROPERTY_NTP_SERVERS = "ntpServers";
  private List<String> ntpServers;

  public static final String JSON_PROPERTY_CLUSTER_ID = "clusterId";
  private UUID clusterId;

  public static final String JSON_PROPERTY_SSL_THUMBPRINT = "sslThumbprint";
  private String sslThumbprint;

  public static final String JSON_PROPERTY_CERTIFICATE = "certificate";
  private String certificate;

  public static final String JSON_PROPERTY_USERNAME = "username";
  private String username;

  public static final String JSON_PROPERTY_PASSWORD = "password";
  // Annotated Nonnull and included ALWAYS, yet nothing here rejects null. An unset password is
  // written as "password": null rather than omitted.
  private String password;


  // Changing this on an existing object does not change its class. What Jackson writes as the type
  // id comes from the runtime class, so this value matters mainly for objects that were read from
  // JSON.
  public ComponentSpec deploymentType(String deploymentType) {
    
    this.deploymentType = deploymentType;
    return this;
  }

   /**
   * Type name of this deployment spec, used to select the subtype
   * @return deploymentType
  **/
  @jakarta.annotation.Nonnull
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_DEPLOYMENT_TYPE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)

  public String getDeploymentType() {
    // Returns null on an object built with the constructor until one of the two setters runs. The
    // Nonnull annotation documents intent but is not enforced.
    return deploymentType;
  }


  // Deserialization reaches this setter only because allowSetters=true exempts it from the
  // class-level ignore on this property.
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_DEPLOYMENT_TYPE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setDeploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
  }


  public ComponentSpec sddcLcmId(UUID sddcLcmId) {
    
    // Stores the UUID reference as given, and null is accepted despite the Nonnull getter
    // annotation.
    this.sddcLcmId = sddcLcmId;
    return this;
  }

   /**
   * ID of the SDDC manager.
   * @return sddcLcmId
  **/
  @jakarta.annotation.Nonnull
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)

  public UUID getSddcLcmId() {
    return sddcLcmId;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setSddcLcmId(UUID sddcLcmId) {
    this.sddcLcmId = sddcLcmId;
  }


  public ComponentSpec componentType(String componentType) {
    
    this.componentType = componentType;
    return this;
  }

   /**
   * Type of the component
   * @return componentType
  **/
  @jakarta.annotation.Nonnull
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_COMPONENT_TYPE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)

  public String getComponentType() {
    return componentType;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_COMPONENT_TYPE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setComponentType(String componentType) {
    this.componentType = componentType;
  }


  public ComponentSpec nodeSpecs(List<OvaNodeSpec> nodeSpecs) {
    
    // Stores the caller's list reference itself, so later changes to that list show through this
    // object and the reverse. If an unmodifiable list such as List.of(a) is passed, a later
    // addNodeSpecsItem call throws UnsupportedOperationException.
    this.nodeSpecs = nodeSpecs;
    return this;
  }


  public ComponentSpec addNodeSpecsItem(OvaNodeSpec nodeSpecsItem) {
    // Needed because nodeSpecs(null) or setNodeSpecs(null) can clear the initial empty list. For
    // example, nodeSpecs(null).addNodeSpecsItem(a) leaves a new one-element ArrayList holding a.
    if (this.nodeSpecs == null) {
      this.nodeSpecs = new ArrayList<>();
    }
    // Duplicates and null items are appended as given, and insertion order is kept. That order is
    // also the order used when serializing and comparing in equals.
    this.nodeSpecs.add(nodeSpecsItem);
    return this;
  }

   /**
   * Specifications corresponding to the node deployments of this
   * component.
   * @return nodeSpecs
  **/
  @jakarta.annotation.Nonnull
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_NODE_SPECS)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)

  public List<OvaNodeSpec> getNodeSpecs() {
    // Returns the live list, not a copy, so callers that add to it change this object's JSON
    // output and its hashCode.
    return nodeSpecs;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_NODE_SPECS)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setNodeSpecs(List<OvaNodeSpec> nodeSpecs) {
    // Jackson calls this with a newly built list when the key is present. An explicit JSON null
    // sets the field to null, after which the add helper recreates a list on demand.
    this.nodeSpecs = nodeSpecs;
  }


  public ComponentSpec configSpec(Map<String, Object> configSpec) {
    
    // Stores the caller's map reference directly, so the aliasing and immutability caveats noted
    // for nodeSpecs apply here too.
    this.configSpec = configSpec;
    return this;
  }


  public ComponentSpec putConfigSpecItem(String key, Object configSpecItem) {
    // Recreates a HashMap when configSpec(null) or setConfigSpec(null) cleared the field, so put
    // never meets a null map.
    if (this.configSpec == null) {
      this.configSpec = new HashMap<>();
    }
    // A repeated key overwrites its value. For example, put("a", 1) followed by put("a", 2) leaves
    // {a=2}. A HashMap accepts a null key and null values, and a map passed in through the setter
    // may not.
    this.configSpec.put(key, configSpecItem);
    return this;
  }

   /**
   * Other appropriate and misc configuration details of the
   * component deployment
   * @return configSpec
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
  @com.fasterxml.jackson.annotation.JsonInclude(content=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS, value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public Map<String, Object> getConfigSpec() {
    // content=ALWAYS writes map entries even when their value is null, so {"k": null} survives a
    // round trip. Whether the map itself is written when null still follows the mapper default.
    return configSpec;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
  @com.fasterxml.jackson.annotation.JsonInclude(content=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS, value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setConfigSpec(Map<String, Object> configSpec) {
    this.configSpec = configSpec;
  }


  public ComponentSpec version(String version) {
    
    this.version = version;
    return this;
  }

   /**
   * version of the component
   * @return version
  **/
  @jakarta.annotation.Nonnull
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_VERSION)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)

  public String getVersion() {
    // Returned as stored. No format check is applied to the version string anywhere in this class.
    return version;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_VERSION)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setVersion(String version) {
    this.version = version;
  }


  public ComponentSpec repository(ComponentRepository repository) {
    
    this.repository = repository;
    return this;
  }

   /**
   * Get repository
   * @return repository
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_REPOSITORY)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public ComponentRepository getRepository() {
    // Under Jackson's default inclusion a null repository is written as "repository": null. A
    // mapper set to NON_NULL omits it, and both outcomes come from the same annotation.
    return repository;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_REPOSITORY)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setRepository(ComponentRepository repository) {
    this.repository = repository;
  }


  public ComponentSpec size(String size) {
    
    this.size = size;
    return this;
  }

   /**
   * Size of the component
   * @return size
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_SIZE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getSize() {
    // A free-form string with no validation here. Any allowed set of sizes is decided by the
    // receiver of the JSON.
    return size;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_SIZE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setSize(String size) {
    this.size = size;
  }


  public ComponentSpec fqdn(String fqdn) {
    
    this.fqdn = fqdn;
    return this;
  }

   /**
   * FQDN of the component
   * @return fqdn
  **/
  @jakarta.annotation.Nonnull
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_FQDN)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)

  public String getFqdn() {
    // Included ALWAYS, so a missing FQDN shows up in the payload as an explicit null rather than
    // an absent key.
    return fqdn;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_FQDN)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
  }


  public ComponentSpec componentNamespace(String componentNamespace) {
    
    this.componentNamespace = componentNamespace;
    return this;
  }

   /**
   * Namespace where the component resides
   * @return componentNamespace
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_COMPONENT_NAMESPACE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getComponentNamespace() {
    return componentNamespace;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_COMPONENT_NAMESPACE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setComponentNamespace(String componentNamespace) {
    this.componentNamespace = componentNamespace;
  }


  public ComponentSpec vspClusterSpec(VspClusterSpec vspClusterSpec) {
    
    // Stores the nested spec reference. Changes to that object after this call appear in this
    // object's JSON, equals and hashCode.
    this.vspClusterSpec = vspClusterSpec;
    return this;
  }

   /**
   * Get vspClusterSpec
   * @return vspClusterSpec
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_VSP_CLUSTER_SPEC)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public VspClusterSpec getVspClusterSpec() {
    return vspClusterSpec;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_VSP_CLUSTER_SPEC)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setVspClusterSpec(VspClusterSpec vspClusterSpec) {
    this.vspClusterSpec = vspClusterSpec;
  }


  public ComponentSpec platformFqdn(String platformFqdn) {
    
    this.platformFqdn = platformFqdn;
    return this;
  }

   /**
   * The platform FQDN for component deployment.
   * @return platformFqdn
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_PLATFORM_FQDN)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getPlatformFqdn() {
    return platformFqdn;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_PLATFORM_FQDN)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setPlatformFqdn(String platformFqdn) {
    this.platformFqdn = platformFqdn;
  }


  public ComponentSpec systemUserPassword(String systemUserPassword) {
    
    this.systemUserPassword = systemUserPassword;
    return this;
  }

   /**
   * The password of the &#x27;system&#x27; user for the VSP-fleet.
   * @return systemUserPassword
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_SYSTEM_USER_PASSWORD)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getSystemUserPassword() {
    // Returns the raw value. Only toString masks it, while the getter and JSON serialization
    // expose it unchanged.
    return systemUserPassword;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_SYSTEM_USER_PASSWORD)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setSystemUserPassword(String systemUserPassword) {
    this.systemUserPassword = systemUserPassword;
  }


  public ComponentSpec ipv4Pool(VspClusterIPv4Pool ipv4Pool) {
    
    this.ipv4Pool = ipv4Pool;
    return this;
  }

   /**
   * Get ipv4Pool
   * @return ipv4Pool
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_IPV4_POOL)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public VspClusterIPv4Pool getIpv4Pool() {
    return ipv4Pool;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_IPV4_POOL)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setIpv4Pool(VspClusterIPv4Pool ipv4Pool) {
    this.ipv4Pool = ipv4Pool;
  }


  public ComponentSpec ipv6Pool(VspClusterIPv6Pool ipv6Pool) {
    
    this.ipv6Pool = ipv6Pool;
    return this;
  }

   /**
   * Get ipv6Pool
   * @return ipv6Pool
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_IPV6_POOL)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public VspClusterIPv6Pool getIpv6Pool() {
    return ipv6Pool;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_IPV6_POOL)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setIpv6Pool(VspClusterIPv6Pool ipv6Pool) {
    this.ipv6Pool = ipv6Pool;
  }


  public ComponentSpec internalClusterCidrIpv4(String internalClusterCidrIpv4) {
    
    // Kept as an unparsed string, so a malformed CIDR is accepted here and can only be rejected by
    // whoever consumes the JSON.
    this.internalClusterCidrIpv4 = internalClusterCidrIpv4;
    return this;
  }

   /**
   * CIDR of the pod and service network for IPv4
   * @return internalClusterCidrIpv4
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV4)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getInternalClusterCidrIpv4() {
    return internalClusterCidrIpv4;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV4)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setInternalClusterCidrIpv4(String internalClusterCidrIpv4) {
    this.internalClusterCidrIpv4 = internalClusterCidrIpv4;
  }


  public ComponentSpec internalClusterCidrIpv6(String internalClusterCidrIpv6) {
    
    this.internalClusterCidrIpv6 = internalClusterCidrIpv6;
    return this;
  }

   /**
   * CIDR for the pod and service network for IPv6
   * @return internalClusterCidrIpv6
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV6)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getInternalClusterCidrIpv6() {
    return internalClusterCidrIpv6;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_INTERNAL_CLUSTER_CIDR_IPV6)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setInternalClusterCidrIpv6(String internalClusterCidrIpv6) {
    this.internalClusterCidrIpv6 = internalClusterCidrIpv6;
  }


  public ComponentSpec fleetFqdn(String fleetFqdn) {
    
    this.fleetFqdn = fleetFqdn;
    return this;
  }

   /**
   * The FQDN of the fleet parent cluster to which the component
   * cluster will be added.
   * @return fleetFqdn
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_FLEET_FQDN)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getFleetFqdn() {
    return fleetFqdn;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_FLEET_FQDN)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setFleetFqdn(String fleetFqdn) {
    this.fleetFqdn = fleetFqdn;
  }


  public ComponentSpec instanceFqdn(String instanceFqdn) {
    
    this.instanceFqdn = instanceFqdn;
    return this;
  }

   /**
   * The FQDN of the actual instance that can be added to the fleet
   * cluster for management
   * @return instanceFqdn
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_INSTANCE_FQDN)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getInstanceFqdn() {
    return instanceFqdn;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_INSTANCE_FQDN)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setInstanceFqdn(String instanceFqdn) {
    this.instanceFqdn = instanceFqdn;
  }


  public ComponentSpec name(String name) {
    
    this.name = name;
    return this;
  }

   /**
   * Name of the cluster to be created
   * @return name
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_NAME)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getName() {
    return name;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_NAME)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setName(String name) {
    this.name = name;
  }


  public ComponentSpec networkMoId(String networkMoId) {
    
    this.networkMoId = networkMoId;
    return this;
  }

   /**
   * The NSXT Segment where the VSP node needs to get deployed
   * @return networkMoId
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_NETWORK_MO_ID)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getNetworkMoId() {
    return networkMoId;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_NETWORK_MO_ID)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setNetworkMoId(String networkMoId) {
    this.networkMoId = networkMoId;
  }


  public ComponentSpec gatewayCidrIpv4(String gatewayCidrIpv4) {
    
    this.gatewayCidrIpv4 = gatewayCidrIpv4;
    return this;
  }

   /**
   * Gateway IPv4 in CIDR format of the NSX segment
   * @return gatewayCidrIpv4
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_GATEWAY_CIDR_IPV4)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getGatewayCidrIpv4() {
    return gatewayCidrIpv4;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_GATEWAY_CIDR_IPV4)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setGatewayCidrIpv4(String gatewayCidrIpv4) {
    this.gatewayCidrIpv4 = gatewayCidrIpv4;
  }


  public ComponentSpec gatewayCidrIpv6(String gatewayCidrIpv6) {
    
    this.gatewayCidrIpv6 = gatewayCidrIpv6;
    return this;
  }

   /**
   * Gateway IPv6 in CIDR format of the NSX segment
   * @return gatewayCidrIpv6
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_GATEWAY_CIDR_IPV6)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getGatewayCidrIpv6() {
    return gatewayCidrIpv6;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_GATEWAY_CIDR_IPV6)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setGatewayCidrIpv6(String gatewayCidrIpv6) {
    this.gatewayCidrIpv6 = gatewayCidrIpv6;
  }


  public ComponentSpec dnsServers(List<String> dnsServers) {
    
    this.dnsServers = dnsServers;
    return this;
  }


  public ComponentSpec addDnsServersItem(String dnsServersItem) {
    // Starts null, so the first add creates the list. For example,
    // addDnsServersItem("a").addDnsServersItem("b") on a new object yields [a, b].
    if (this.dnsServers == null) {
      this.dnsServers = new ArrayList<>();
    }
    // Duplicate addresses are kept, and order follows the calls.
    this.dnsServers.add(dnsServersItem);
    return this;
  }

   /**
   * A list of IP addresses of the DNS servers
   * @return dnsServers
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public List<String> getDnsServers() {
    return dnsServers;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setDnsServers(List<String> dnsServers) {
    this.dnsServers = dnsServers;
  }


  public ComponentSpec ntpServers(List<String> ntpServers) {
    
    this.ntpServers = ntpServers;
    return this;
  }


  public ComponentSpec addNtpServersItem(String ntpServersItem) {
    // Same lazy creation as dnsServers, since this field also starts null.
    if (this.ntpServers == null) {
      this.ntpServers = new ArrayList<>();
    }
    this.ntpServers.add(ntpServersItem);
    return this;
  }

   /**
   * A list of IP addresses of the NTP servers
   * @return ntpServers
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_NTP_SERVERS)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public List<String> getNtpServers() {
    return ntpServers;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_NTP_SERVERS)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setNtpServers(List<String> ntpServers) {
    this.ntpServers = ntpServers;
  }


  public ComponentSpec clusterId(UUID clusterId) {
    
    // Accepts null, which the Nullable getter and USE_DEFAULTS inclusion allow to be omitted or
    // written as null depending on the mapper.
    this.clusterId = clusterId;
    return this;
  }

   /**
   * UUID of the deployment cluster
   * @return clusterId
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_CLUSTER_ID)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public UUID getClusterId() {
    return clusterId;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_CLUSTER_ID)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setClusterId(UUID clusterId) {
    this.clusterId = clusterId;
  }


  public ComponentSpec sslThumbprint(String sslThumbprint) {
    
    this.sslThumbprint = sslThumbprint;
    return this;
  }

   /**
   * The SSL thumbprint of the cluster to which the component cluster
   * will be added
   * @return sslThumbprint
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_SSL_THUMBPRINT)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getSslThumbprint() {
    return sslThumbprint;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_SSL_THUMBPRINT)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setSslThumbprint(String sslThumbprint) {
    this.sslThumbprint = sslThumbprint;
  }


  public ComponentSpec certificate(String certificate) {
    
    // Stored as an opaque string. Its encoding is neither parsed nor checked here, and toString
    // prints it in full.
    this.certificate = certificate;
    return this;
  }

   /**
   * Certificate for component deployment trust.
   * @return certificate
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_CERTIFICATE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getCertificate() {
    return certificate;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_CERTIFICATE)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }


  public ComponentSpec username(String username) {
    
    this.username = username;
    return this;
  }

   /**
   * User name of the component installation
   * @return username
  **/
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_USERNAME)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)

  public String getUsername() {
    return username;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_USERNAME)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setUsername(String username) {
    this.username = username;
  }


  public ComponentSpec password(String password) {
    
    this.password = password;
    return this;
  }

   /**
   * Password of the component installation
   * @return password
  **/
  @jakarta.annotation.Nonnull
  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_PASSWORD)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)

  public String getPassword() {
    // Returns the raw value even though toString hides it.
    return password;
  }


  @com.fasterxml.jackson.annotation.JsonProperty(JSON_PROPERTY_PASSWORD)
  @com.fasterxml.jackson.annotation.JsonInclude(value=com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setPassword(String password) {
    this.password = password;
  }


  @Override
  public boolean equals(Object o) {
    // Identity shortcut that avoids comparing thirty fields when both references are the same
    // object.
    if (this == o) {
      return true;
    }
    // getClass rather than instanceof means a ComponentSpec and, say, an OvaComponentSpec with
    // identical shared fields are never equal. This keeps the comparison symmetric across
    // subclasses.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentSpec componentSpec = (ComponentSpec) o;
    // Objects.equals treats two nulls as equal, and lists compare element by element in order. So
    // [a, b] and [b, a] differ, and a new object's empty nodeSpecs differs from one set to null.
    return Objects.equals(this.deploymentType, componentSpec.deploymentType) &&
        Objects.equals(this.sddcLcmId, componentSpec.sddcLcmId) &&
        Objects.equals(this.componentType, componentSpec.componentType) &&
        Objects.equals(this.nodeSpecs, componentSpec.nodeSpecs) &&
        Objects.equals(this.configSpec, componentSpec.configSpec) &&
        Objects.equals(this.version, componentSpec.version) &&
        Objects.equals(this.repository, componentSpec.repository) &&
        Objects.equals(this.size, componentSpec.size) &&
        Objects.equals(this.fqdn, componentSpec.fqdn) &&
        Objects.equals(this.componentNamespace, componentSpec.componentNamespace) &&
        Objects.equals(this.vspClusterSpec, componentSpec.vspClusterSpec) &&
        Objects.equals(this.platformFqdn, componentSpec.platformFqdn) &&
        Objects.equals(this.systemUserPassword, componentSpec.systemUserPassword) &&
        Objects.equals(this.ipv4Pool, componentSpec.ipv4Pool) &&
        Objects.equals(this.ipv6Pool, componentSpec.ipv6Pool) &&
        Objects.equals(this.internalClusterCidrIpv4, componentSpec.internalClusterCidrIpv4) &&
        Objects.equals(this.internalClusterCidrIpv6, componentSpec.internalClusterCidrIpv6) &&
        Objects.equals(this.fleetFqdn, componentSpec.fleetFqdn) &&
        Objects.equals(this.instanceFqdn, componentSpec.instanceFqdn) &&
        Objects.equals(this.name, componentSpec.name) &&
        Objects.equals(this.networkMoId, componentSpec.networkMoId) &&
        Objects.equals(this.gatewayCidrIpv4, componentSpec.gatewayCidrIpv4) &&
        Objects.equals(this.gatewayCidrIpv6, componentSpec.gatewayCidrIpv6) &&
        Objects.equals(this.dnsServers, componentSpec.dnsServers) &&
        Objects.equals(this.ntpServers, componentSpec.ntpServers) &&
        Objects.equals(this.clusterId, componentSpec.clusterId) &&
        Objects.equals(this.sslThumbprint, componentSpec.sslThumbprint) &&
        Objects.equals(this.certificate, componentSpec.certificate) &&
        Objects.equals(this.username, componentSpec.username) &&
        Objects.equals(this.password, componentSpec.password);
  }

  // Built from the same thirty fields as equals, so equal objects hash equally. Mutating any field
  // after storing the object in a HashSet or as a HashMap key changes its hash, and the lookup
  // then misses it.
  @Override
  public int hashCode() {
    // Objects.hash boxes the fields into an array and hashes it, with null fields contributing 0.
    // The listed field order therefore affects the value.
    return Objects.hash(deploymentType, sddcLcmId, componentType, nodeSpecs, configSpec, version, repository, size, fqdn, componentNamespace, vspClusterSpec, platformFqdn, systemUserPassword, ipv4Pool, ipv6Pool, internalClusterCidrIpv4, internalClusterCidrIpv6, fleetFqdn, instanceFqdn, name, networkMoId, gatewayCidrIpv4, gatewayCidrIpv6, dnsServers, ntpServers, clusterId, sslThumbprint, certificate, username, password);
  }

  @Override
  public String toString() {
    // Each field goes on its own line as "name: value" inside "class ComponentSpec { ... }", and
    // nested values are indented through toIndentedString.
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentSpec {\n");
    sb.append("    deploymentType: ").append(toIndentedString(deploymentType)).append("\n");
    sb.append("    sddcLcmId: ").append(toIndentedString(sddcLcmId)).append("\n");
    sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
    sb.append("    nodeSpecs: ").append(toIndentedString(nodeSpecs)).append("\n");
    sb.append("    configSpec: ").append(toIndentedString(configSpec)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    repository: ").append(toIndentedString(repository)).append("\n");
    sb.append("    size: ").append(toIndentedString(size)).append("\n");
    sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
    sb.append("    componentNamespace: ").append(toIndentedString(componentNamespace)).append("\n");
    sb.append("    vspClusterSpec: ").append(toIndentedString(vspClusterSpec)).append("\n");
    sb.append("    platformFqdn: ").append(toIndentedString(platformFqdn)).append("\n");
    // Prints the literal "*" whatever the field holds, including null, so the output does not show
    // whether a system user password was set.
    sb.append("    systemUserPassword: ").append(toIndentedString("*")).append("\n");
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
    sb.append("    sslThumbprint: ").append(toIndentedString(sslThumbprint)).append("\n");
    // The certificate text is printed in full. If it spans several lines, each following line
    // gains four spaces of indentation.
    sb.append("    certificate: ").append(toIndentedString(certificate)).append("\n");
    sb.append("    username: ").append(toIndentedString(username)).append("\n");
    // Masked the same way as systemUserPassword, so the actual value never reaches this string.
    sb.append("    password: ").append(toIndentedString("*")).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Returns the text "null" so absent fields print visibly instead of throwing on o.toString().
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, because the first line follows the field
    // label. For example, a nested "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n
    // }", lining up under its parent. A list's elements are indented the same way.
    return o.toString().replace("\n", "\n    ");
  }
}
