/*
 * Carries the shared deployment settings for an OVA: host name, password, deployment option, DNS
 * and NTP servers, DNS suffix, network name, IPv4 and IPv6 settings and a map of extra string
 * properties. Jackson reads and writes every field through the annotated getters and setters.
 * Callers can also build an instance with the chained methods that return this. All properties use
 * USE_DEFAULTS inclusion, so whether a null field appears in JSON depends on the mapper
 * configuration. equals and hashCode compare all ten fields, while toString prints every field
 * except the password, which it replaces with an asterisk.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Global specification for ova properties.
 */


@JsonPropertyOrder({
  // Jackson emits the properties in this listed order, from fqdn through extraConfigProperties, so
  // the JSON layout does not depend on declaration order.
  OvaDeploymentSpec.JSON_PROPERTY_FQDN,
  OvaDeploymentSpec.JSON_PROPERTY_PASSWORD,
  OvaDeploymentSpec.JSON_PROPERTY_DEPLOYMENT_OPTION,
  OvaDeploymentSpec.JSON_PROPERTY_DNS_SERVERS,
  OvaDeploymentSpec.JSON_PROPERTY_NTP_SERVERS,
  OvaDeploymentSpec.JSON_PROPERTY_DNS_SUFFIX,
  OvaDeploymentSpec.JSON_PROPERTY_IPV4_SETTINGS,
  OvaDeploymentSpec.JSON_PROPERTY_IPV6_SETTINGS,
  OvaDeploymentSpec.JSON_PROPERTY_NETWORK_NAME,
  OvaDeploymentSpec.JSON_PROPERTY_EXTRA_CONFIG_PROPERTIES
})

public class OvaDeploymentSpec {
  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;

  public static final String JSON_PROPERTY_PASSWORD = "password";
  // Stored and serialized as plain text by the getter; only toString hides it.
  private String password;

  public static final String JSON_PROPERTY_DEPLOYMENT_OPTION = "deploymentOption";
  private String deploymentOption;

  public static final String JSON_PROPERTY_DNS_SERVERS = "dnsServers";
  // Kept as one String rather than a list, so any separator between several servers is up to the
  // caller and the receiving side.
  private String dnsServers;

  public static final String JSON_PROPERTY_NTP_SERVERS = "ntpServers";
  private String ntpServers;

  public static final String JSON_PROPERTY_DNS_SUFFIX = "dnsSuffix";
  private String dnsSuffix;

  public static final String JSON_PROPERTY_IPV4_SETTINGS = "ipv4Settings";
  // Holds an IPv4Settings object that Jackson serializes as a nested JSON object; it and
  // ipv6Settings are independent, so either, both or neither may be set.
  private IPv4Settings ipv4Settings;

  public static final String JSON_PROPERTY_IPV6_SETTINGS = "ipv6Settings";
  private IPv6Settings ipv6Settings;

  public static final String JSON_PROPERTY_NETWORK_NAME = "networkName";
  private String networkName;

  public static final String JSON_PROPERTY_EXTRA_CONFIG_PROPERTIES = "extraConfigProperties";
  // Starts as an empty map, so the JSON shows {} until a caller replaces it, and
  // putExtraConfigPropertiesItem can add entries right away.
  private Map<String, String> extraConfigProperties = new HashMap<>();

  public OvaDeploymentSpec() { 
  }

  // Builder methods assign the field and return this, so a spec can be built in one expression
  // such as new OvaDeploymentSpec().fqdn(f).password(p).networkName(n).
  public OvaDeploymentSpec fqdn(String fqdn) {
    this.fqdn = fqdn;
    return this;
  }

   /**
   * fqdn of the ova
   * @return fqdn
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getFqdn() {
    return fqdn;
  }


  // USE_DEFAULTS defers to the mapper or class inclusion setting, so with a NON_NULL mapper an
  // unset fqdn is left out of the JSON entirely.
  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
  }


  // Assigns the password as given.
  public OvaDeploymentSpec password(String password) {
    this.password = password;
    return this;
  }

   /**
   * password of the ova
   * @return password
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getPassword() {
    return password;
  }


  // Jackson uses this setter when deserializing, so the password arrives here in plain form from
  // incoming JSON.
  @JsonProperty(JSON_PROPERTY_PASSWORD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPassword(String password) {
    this.password = password;
  }


  public OvaDeploymentSpec deploymentOption(String deploymentOption) {
    this.deploymentOption = deploymentOption;
    return this;
  }

   /**
   * deploymentOption of the ova
   * @return deploymentOption
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_OPTION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getDeploymentOption() {
    return deploymentOption;
  }


  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_OPTION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDeploymentOption(String deploymentOption) {
    this.deploymentOption = deploymentOption;
  }


  public OvaDeploymentSpec dnsServers(String dnsServers) {
    this.dnsServers = dnsServers;
    return this;
  }

   /**
   * DNS Servers
   * @return dnsServers
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getDnsServers() {
    return dnsServers;
  }


  @JsonProperty(JSON_PROPERTY_DNS_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDnsServers(String dnsServers) {
    this.dnsServers = dnsServers;
  }


  public OvaDeploymentSpec ntpServers(String ntpServers) {
    this.ntpServers = ntpServers;
    return this;
  }

   /**
   * NTP Servers
   * @return ntpServers
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_NTP_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getNtpServers() {
    return ntpServers;
  }


  @JsonProperty(JSON_PROPERTY_NTP_SERVERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setNtpServers(String ntpServers) {
    this.ntpServers = ntpServers;
  }


  public OvaDeploymentSpec dnsSuffix(String dnsSuffix) {
    this.dnsSuffix = dnsSuffix;
    return this;
  }

   /**
   * DNS Suffix
   * @return dnsSuffix
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_DNS_SUFFIX)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getDnsSuffix() {
    return dnsSuffix;
  }


  @JsonProperty(JSON_PROPERTY_DNS_SUFFIX)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDnsSuffix(String dnsSuffix) {
    this.dnsSuffix = dnsSuffix;
  }


  // Stores the IPv4Settings reference as given, so changes made to that object afterwards are seen
  // by this spec and its JSON.
  public OvaDeploymentSpec ipv4Settings(IPv4Settings ipv4Settings) {
    this.ipv4Settings = ipv4Settings;
    return this;
  }

   /**
   * Get ipv4Settings
   * @return ipv4Settings
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_IPV4_SETTINGS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public IPv4Settings getIpv4Settings() {
    return ipv4Settings;
  }


  @JsonProperty(JSON_PROPERTY_IPV4_SETTINGS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIpv4Settings(IPv4Settings ipv4Settings) {
    this.ipv4Settings = ipv4Settings;
  }


  // Stores the IPv6Settings reference in the same way as ipv4Settings.
  public OvaDeploymentSpec ipv6Settings(IPv6Settings ipv6Settings) {
    this.ipv6Settings = ipv6Settings;
    return this;
  }

   /**
   * Get ipv6Settings
   * @return ipv6Settings
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_IPV6_SETTINGS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public IPv6Settings getIpv6Settings() {
    return ipv6Settings;
  }


  @JsonProperty(JSON_PROPERTY_IPV6_SETTINGS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIpv6Settings(IPv6Settings ipv6Settings) {
    this.ipv6Settings = ipv6Settings;
  }


  public OvaDeploymentSpec networkName(String networkName) {
    this.networkName = networkName;
    return this;
  }

   /**
   * Name of the network
   * @return networkName
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_NETWORK_NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getNetworkName() {
    return networkName;
  }


  @JsonProperty(JSON_PROPERTY_NETWORK_NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setNetworkName(String networkName) {
    this.networkName = networkName;
  }


  // Stores the caller's map reference as given; passing null is allowed, and the next
  // putExtraConfigPropertiesItem then starts a new empty map.
  public OvaDeploymentSpec extraConfigProperties(Map<String, String> extraConfigProperties) {
    this.extraConfigProperties = extraConfigProperties;
    return this;
  }

  // Recreates the map when it is null and uses HashMap.put, so putting key k twice keeps only the
  // second value.
  public OvaDeploymentSpec putExtraConfigPropertiesItem(String key, String extraConfigPropertiesItem) {
    if (this.extraConfigProperties == null) {
      this.extraConfigProperties = new HashMap<>();
    }
    this.extraConfigProperties.put(key, extraConfigPropertiesItem);
    return this;
  }

   /**
   * extra config parameters
   * @return extraConfigProperties
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_EXTRA_CONFIG_PROPERTIES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Map<String, String> getExtraConfigProperties() {
    return extraConfigProperties;
  }


  // Values are typed as String, so Jackson deserializes only string values into this map.
  @JsonProperty(JSON_PROPERTY_EXTRA_CONFIG_PROPERTIES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setExtraConfigProperties(Map<String, String> extraConfigProperties) {
    this.extraConfigProperties = extraConfigProperties;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same runtime class, so instances of a subclass never compare equal to a
    // plain OvaDeploymentSpec.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OvaDeploymentSpec ovaDeploymentSpec = (OvaDeploymentSpec) o;
    // The password takes part in equality, so two specs that differ only in password are not equal
    // even though their toString output matches.
    return Objects.equals(this.fqdn, ovaDeploymentSpec.fqdn) &&
        Objects.equals(this.password, ovaDeploymentSpec.password) &&
        Objects.equals(this.deploymentOption, ovaDeploymentSpec.deploymentOption) &&
        Objects.equals(this.dnsServers, ovaDeploymentSpec.dnsServers) &&
        Objects.equals(this.ntpServers, ovaDeploymentSpec.ntpServers) &&
        Objects.equals(this.dnsSuffix, ovaDeploymentSpec.dnsSuffix) &&
        Objects.equals(this.ipv4Settings, ovaDeploymentSpec.ipv4Settings) &&
        Objects.equals(this.ipv6Settings, ovaDeploymentSpec.ipv6Settings) &&
        Objects.equals(this.networkName, ovaDeploymentSpec.networkName) &&
        Objects.equals(this.extraConfigProperties, ovaDeploymentSpec.extraConfigProperties);
  }

  @Override
  public int hashCode() {
    // Hashes the same ten fields that equals compares, password included, so equal specs share a
    // hash code.
    return Objects.hash(fqdn, password, deploymentOption, dnsServers, ntpServers, dnsSuffix, ipv4Settings, ipv6Settings, networkName, extraConfigProperties);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OvaDeploymentSpec {\n");
    sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
    // Prints a fixed "*" instead of the value, whether the password is set, empty or null, so the
    // output never shows the real password.
    sb.append("    password: ").append("*").append("\n");
    sb.append("    deploymentOption: ").append(toIndentedString(deploymentOption)).append("\n");
    sb.append("    dnsServers: ").append(toIndentedString(dnsServers)).append("\n");
    sb.append("    ntpServers: ").append(toIndentedString(ntpServers)).append("\n");
    sb.append("    dnsSuffix: ").append(toIndentedString(dnsSuffix)).append("\n");
    // Nested settings objects go through toIndentedString, so their multi-line output is indented
    // under this field.
    sb.append("    ipv4Settings: ").append(toIndentedString(ipv4Settings)).append("\n");
    sb.append("    ipv6Settings: ").append(toIndentedString(ipv6Settings)).append("\n");
    sb.append("    networkName: ").append(toIndentedString(networkName)).append("\n");
    sb.append("    extraConfigProperties: ").append(toIndentedString(extraConfigProperties)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Indents continuation lines of nested output by four spaces: an ipv4Settings string "x\ny"
  // prints as "x\n    y". Null prints as the text null instead of throwing.
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
