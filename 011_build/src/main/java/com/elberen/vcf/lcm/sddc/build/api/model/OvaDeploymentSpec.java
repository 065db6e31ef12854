/*
 * Carries the settings for deploying one OVA: FQDN, root password, deployment option, DNS and NTP
 * servers, DNS suffix, IPv4 and IPv6 settings objects, network name, and a string map of extra OVF
 * properties. Every property is marked not required, and only the two address-settings getters
 * carry @Valid, so validation cascades into those objects alone. Values are set through plain
 * setters, fluent methods that return this, or the nested Builder, which fills one wrapped
 * instance and hands it out on build. equals and hashCode cover all ten fields including the
 * password, while toString masks the password.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * OVA Deployment Spec for the base components.
 */

public class OvaDeploymentSpec {

    private String fqdn;
    /**
     * The password is held as a plain String and is written to JSON through getPassword, but
     * toString never prints it.
     */
    private String password;
    private String deploymentOption;
    /**
     * DNS and NTP servers are each a single String; nothing here splits or checks them, so any
     * format for several servers is left to the caller.
     */
    private String dnsServers;
    private String ntpServers;
    private String dnsSuffix;
    private IPv4Settings ipv4Settings;
    private IPv6Settings ipv6Settings;
    private String networkName;
    @Valid
    private Map<String, String> extraConfigProperties = new HashMap<>();

    public OvaDeploymentSpec fqdn(String fqdn) {
        this.fqdn = fqdn;
        return this;
    }

    /**
     * Component FQDN.
     * 
     * @return fqdn
     **/

    @Schema(name = "fqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("fqdn")
    public String getFqdn() {
        return fqdn;
    }

    public void setFqdn(String fqdn) {
        this.fqdn = fqdn;
    }

    public OvaDeploymentSpec password(String password) {
        this.password = password;
        return this;
    }

    /**
     * Component root password.
     * 
     * @return password
     **/

    @Schema(name = "password", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("password")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public OvaDeploymentSpec deploymentOption(String deploymentOption) {
        this.deploymentOption = deploymentOption;
        return this;
    }

    /**
     * Component OVA deployment option.
     * 
     * @return deploymentOption
     **/

    @Schema(name = "deploymentOption", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("deploymentOption")
    public String getDeploymentOption() {
        return deploymentOption;
    }

    public void setDeploymentOption(String deploymentOption) {
        this.deploymentOption = deploymentOption;
    }

    public OvaDeploymentSpec dnsServers(String dnsServers) {
        this.dnsServers = dnsServers;
        return this;
    }

    /**
     * Component DNS server.
     * 
     * @return dnsServers
     **/

    @Schema(name = "dnsServers", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("dnsServers")
    public String getDnsServers() {
        return dnsServers;
    }

    public void setDnsServers(String dnsServers) {
        this.dnsServers = dnsServers;
    }

    public OvaDeploymentSpec ntpServers(String ntpServers) {
        this.ntpServers = ntpServers;
        return this;
    }

    /**
     * Component NTP server.
     * 
     * @return ntpServers
     **/

    @Schema(name = "ntpServers", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ntpServers")
    public String getNtpServers() {
        return ntpServers;
    }

    public void setNtpServers(String ntpServers) {
        this.ntpServers = ntpServers;
    }

    public OvaDeploymentSpec dnsSuffix(String dnsSuffix) {
        this.dnsSuffix = dnsSuffix;
        return this;
    }

    /**
     * Component DNS name suffix.
     * 
     * @return dnsSuffix
     **/

    @Schema(name = "dnsSuffix", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("dnsSuffix")
    public String getDnsSuffix() {
        return dnsSuffix;
    }

    public void setDnsSuffix(String dnsSuffix) {
        this.dnsSuffix = dnsSuffix;
    }

    /**
     * Stores the object reference as given; nothing here requires either IPv4 or IPv6 settings,
     * and both may be set or both left null.
     */
    public OvaDeploymentSpec ipv4Settings(IPv4Settings ipv4Settings) {
        this.ipv4Settings = ipv4Settings;
        return this;
    }

    /**
     * Get ipv4Settings
     * 
     * @return ipv4Settings
     **/

    @Valid
    @Schema(name = "ipv4Settings", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ipv4Settings")
    public IPv4Settings getIpv4Settings() {
        return ipv4Settings;
    }

    public void setIpv4Settings(IPv4Settings ipv4Settings) {
        this.ipv4Settings = ipv4Settings;
    }

    public OvaDeploymentSpec ipv6Settings(IPv6Settings ipv6Settings) {
        this.ipv6Settings = ipv6Settings;
        return this;
    }

    /**
     * Get ipv6Settings
     * 
     * @return ipv6Settings
     **/

    @Valid
    @Schema(name = "ipv6Settings", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("ipv6Settings")
    public IPv6Settings getIpv6Settings() {
        return ipv6Settings;
    }

    public void setIpv6Settings(IPv6Settings ipv6Settings) {
        this.ipv6Settings = ipv6Settings;
    }

    public OvaDeploymentSpec networkName(String networkName) {
        this.networkName = networkName;
        return this;
    }

    /**
     * Component vCenter network.
     * 
     * @return networkName
     **/

    @Schema(name = "networkName", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("networkName")
    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public OvaDeploymentSpec extraConfigProperties(Map<String, String> extraConfigProperties) {
        this.extraConfigProperties = extraConfigProperties;
        return this;
    }

    /**
     * Creates the map only when it was set to null, then puts the entry into whatever map is held,
     * so a map passed through extraConfigProperties or the setter is changed in place; an existing
     * key is overwritten.
     */
    public OvaDeploymentSpec putExtraConfigPropertiesItem(String key, String extraConfigPropertiesItem) {
        if (this.extraConfigProperties == null) {
            this.extraConfigProperties = new HashMap<>();
        }
        this.extraConfigProperties.put(key, extraConfigPropertiesItem);
        return this;
    }

    /**
     * Extra OVF Properties to pass during OVA deployment.
     * 
     * @return extraConfigProperties
     **/

    @Schema(name = "extraConfigProperties", description = "Extra OVF Properties to pass during OVA deployment.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("extraConfigProperties")
    public Map<String, String> getExtraConfigProperties() {
        return extraConfigProperties;
    }

    public void setExtraConfigProperties(Map<String, String> extraConfigProperties) {
        this.extraConfigProperties = extraConfigProperties;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // getClass() rather than instanceof means an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OvaDeploymentSpec ovaDeploymentSpec = (OvaDeploymentSpec) o;
        // The password takes part in the comparison, so two specs that differ only in password are
        // not equal.
        return Objects.equals(this.fqdn, ovaDeploymentSpec.fqdn)
                && Objects.equals(this.password, ovaDeploymentSpec.password)
                && Objects.equals(this.deploymentOption, ovaDeploymentSpec.deploymentOption)
                && Objects.equals(this.dnsServers, ovaDeploymentSpec.dnsServers)
                && Objects.equals(this.ntpServers, ovaDeploymentSpec.ntpServers)
                && Objects.equals(this.dnsSuffix, ovaDeploymentSpec.dnsSuffix)
                && Objects.equals(this.ipv4Settings, ovaDeploymentSpec.ipv4Settings)
                && Objects.equals(this.ipv6Settings, ovaDeploymentSpec.ipv6Settings)
                && Objects.equals(this.networkName, ovaDeploymentSpec.networkName)
                && Objects.equals(this.extraConfigProperties, ovaDeploymentSpec.extraConfigProperties);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, password included; mutating the shared
        // settings objects or the map after storing the spec in a hash-based collection changes
        // its hash.
        return Objects.hash(fqdn, password, deploymentOption, dnsServers, ntpServers, dnsSuffix, ipv4Settings,
                ipv6Settings, networkName, extraConfigProperties);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OvaDeploymentSpec {\n");
        sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
        // Prints "*" whatever the password holds, even when it is null, so the output does not
        // reveal whether a password is set.
        sb.append("    password: ").append("*").append("\n");
        sb.append("    deploymentOption: ").append(toIndentedString(deploymentOption)).append("\n");
        sb.append("    dnsServers: ").append(toIndentedString(dnsServers)).append("\n");
        sb.append("    ntpServers: ").append(toIndentedString(ntpServers)).append("\n");
        sb.append("    dnsSuffix: ").append(toIndentedString(dnsSuffix)).append("\n");
        // The nested settings objects appear through their own toString output, passed through
        // toIndentedString so their extra lines are indented under this field.
        sb.append("    ipv4Settings: ").append(toIndentedString(ipv4Settings)).append("\n");
        sb.append("    ipv6Settings: ").append(toIndentedString(ipv6Settings)).append("\n");
        sb.append("    networkName: ").append(toIndentedString(networkName)).append("\n");
        sb.append("    extraConfigProperties: ").append(toIndentedString(extraConfigProperties)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents every line after the first, e.g. "x\ny" becomes "x\n    y", so nested blocks
        // stay aligned.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Create a builder with a shallow copy of this instance.
     */
    public Builder toBuilder() {
        // The copy is shallow: the new instance shares the ipv4Settings and ipv6Settings objects
        // and the extraConfigProperties map with this one.
        Builder builder = new Builder();
        return builder.copyOf(this);
    }

    /**
     * Returns a builder for {@link OvaDeploymentSpec}.
     * 
     * @return created builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder for {@link OvaDeploymentSpec}.
     */
    public static class Builder {

        private OvaDeploymentSpec instance;

        public Builder() {
            this(new OvaDeploymentSpec());
        }

        protected Builder(OvaDeploymentSpec instance) {
            this.instance = instance;
        }

        /**
         * Copies every field, the password included, by direct assignment, so a builder made by
         * toBuilder starts with identical values.
         */
        protected Builder copyOf(OvaDeploymentSpec value) {
            this.instance.setFqdn(value.fqdn);
            this.instance.setPassword(value.password);
            this.instance.setDeploymentOption(value.deploymentOption);
            this.instance.setDnsServers(value.dnsServers);
            this.instance.setNtpServers(value.ntpServers);
            this.instance.setDnsSuffix(value.dnsSuffix);
            this.instance.setIpv4Settings(value.ipv4Settings);
            this.instance.setIpv6Settings(value.ipv6Settings);
            this.instance.setNetworkName(value.networkName);
            this.instance.setExtraConfigProperties(value.extraConfigProperties);
            return this;
        }

        /**
         * Component FQDN, external address though which the user can access the
         * component.
         */
        public Builder fqdn(String fqdn) {
            this.instance.fqdn(fqdn);
            return this;
        }

        /**
         * Sets the root password on the wrapped instance; like the other builder methods, it
         * throws NullPointerException if called after build().
         */
        public Builder password(String password) {
            this.instance.password(password);
            return this;
        }

        /**
         * Component OVA deployment option.
         */
        public Builder deploymentOption(String deploymentOption) {
            this.instance.deploymentOption(deploymentOption);
            return this;
        }

        /**
         * Component DNS server.
         */
        public Builder dnsServers(String dnsServers) {
            this.instance.dnsServers(dnsServers);
            return this;
        }

        /**
         * Component NTP server.
         */
        public Builder ntpServers(String ntpServers) {
            this.instance.ntpServers(ntpServers);
            return this;
        }

        /**
         * Component DNS name suffix.
         */
        public Builder dnsSuffix(String dnsSuffix) {
            this.instance.dnsSuffix(dnsSuffix);
            return this;
        }

        /**
         * Get ipv4Settings
         */
        public Builder ipv4Settings(IPv4Settings ipv4Settings) {
            this.instance.ipv4Settings(ipv4Settings);
            return this;
        }

        /**
         * Get ipv6Settings
         */
        public Builder ipv6Settings(IPv6Settings ipv6Settings) {
            this.instance.ipv6Settings(ipv6Settings);
            return this;
        }

        /**
         * Component vCenter network.
         */
        public Builder networkName(String networkName) {
            this.instance.networkName(networkName);
            return this;
        }

        /**
         * Extra OVF Properties to pass during OVA deployment.
         */
        public Builder extraConfigProperties(Map<String, String> extraConfigProperties) {
            this.instance.extraConfigProperties(extraConfigProperties);
            return this;
        }

        /**
         * returns a built {@link OvaDeploymentSpec} instance.
         *
         * The builder is in an undefined state and must not be reread after this
         * method has been invoked
         *
         * @return The built instance
         */
        public OvaDeploymentSpec build() {
            // The finally block clears the field after the return value is taken, so the instance
            // is handed out once and a second build() returns null.
            try {
                return this.instance;
            } finally {
                // ensure that this.instance is not reused
                this.instance = null;
            }
        }

        @Override
        public String toString() {
            // Prints the builder's class followed by the wrapped instance's toString, so the
            // password stays masked here too; after build() the instance shows as null.
            return getClass() + "=(" + instance + ")";
        }
    }
}
