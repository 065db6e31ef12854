/*
 * Holds an internet proxy setup: host and port, TLS and credential switches, a username and
 * password, certificate text, and two comma-separated exclusion lists. It travels as JSON through
 * the Jackson-annotated getters. Every field is optional, and no validation annotation or check
 * appears in the class. Values are set through setters, chaining fluent methods or the single-use
 * nested Builder. equals and hashCode include the password, but toString always prints "*" in its
 * place.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Internet proxy configuration for VSP cluster
 */
@Schema(name = "PeerProxy", description = "Internet proxy configuration for VSP cluster")
public class PeerProxy {
    private String host;

    /**
     * Boxed, so null means unset. The class stores whatever number it is given and puts no bound
     * on it.
     */
    private Integer port;

    /**
     * Boxed Booleans have three states: true, false and null. Callers reading these must allow for
     * null before unboxing.
     */
    private Boolean tlsEnabled;

    private Boolean credentialsEnabled;

    private String username;

    /**
     * Kept in memory exactly as given. It takes part in equals and hashCode but is masked in
     * toString.
     */
    private String password;

    /**
     * Stored as the string supplied. Nothing here decodes or parses it.
     */
    private String encodedCertificate;

    /**
     * One string, not a list. For example, "a.example.com,b.example.com" is held unsplit, and any
     * splitting happens wherever it is read.
     */
    private String excludeDomains;

    private String excludeIpAddresses;

    /**
     * Each fluent method assigns its field and returns this so calls can chain. The Builder's
     * methods delegate to these.
     */
    public PeerProxy host(String host) {
        this.host = host;
        return this;
    }

    /**
     * Internet proxy server host, e.g. proxy.example.com
     * @return host
     */
    
    @Schema(name = "host", description = "Internet proxy server host, e.g. proxy.example.com", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("host")
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }


    public PeerProxy port(Integer port) {
        this.port = port;
        return this;
    }

    /**
     * Internet proxy server port number, e.g. 3128
     * @return port
     */
    
    @Schema(name = "port", description = "Internet proxy server port number, e.g. 3128", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("port")
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }


    public PeerProxy tlsEnabled(Boolean tlsEnabled) {
        this.tlsEnabled = tlsEnabled;
        return this;
    }

    /**
     * Enable TLS for Internet Proxy Server
     * @return tlsEnabled
     */
    
    @Schema(name = "tlsEnabled", description = "Enable TLS for Internet Proxy Server", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("tlsEnabled")
    public Boolean getTlsEnabled() {
        return tlsEnabled;
    }

    public void setTlsEnabled(Boolean tlsEnabled) {
        this.tlsEnabled = tlsEnabled;
    }


    public PeerProxy credentialsEnabled(Boolean credentialsEnabled) {
        this.credentialsEnabled = credentialsEnabled;
        return this;
    }

    /**
     * Enable credentials for Internet Proxy Server
     * @return credentialsEnabled
     */
    
    @Schema(name = "credentialsEnabled", description = "Enable credentials for Internet Proxy Server", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("credentialsEnabled")
    public Boolean getCredentialsEnabled() {
        return credentialsEnabled;
    }

    public void setCredentialsEnabled(Boolean credentialsEnabled) {
        this.credentialsEnabled = credentialsEnabled;
    }


    public PeerProxy username(String username) {
        this.username = username;
        return this;
    }

    /**
     * Username to connect to Internet Proxy Server
     * @return username
     */
    
    @Schema(name = "username", description = "Username to connect to Internet Proxy Server", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public PeerProxy password(String password) {
        this.password = password;
        return this;
    }

    /**
     * Password to connect to Internet Proxy Server
     * @return password
     */
    
    @Schema(name = "password", description = "Password to connect to Internet Proxy Server", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("password")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public PeerProxy encodedCertificate(String encodedCertificate) {
        this.encodedCertificate = encodedCertificate;
        return this;
    }

    /**
     * Base64 encoded Server certificate in PEM format for Internet Proxy Server
     * @return encodedCertificate
     */
    
    @Schema(name = "encodedCertificate", description = "Base64 encoded Server certificate in PEM format for Internet Proxy Server", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("encodedCertificate")
    public String getEncodedCertificate() {
        return encodedCertificate;
    }

    public void setEncodedCertificate(String encodedCertificate) {
        this.encodedCertificate = encodedCertificate;
    }


    public PeerProxy excludeDomains(String excludeDomains) {
        this.excludeDomains = excludeDomains;
        return this;
    }

    /**
     * Comma-separated list of Domains to exclude from Internet proxy server
     * @return excludeDomains
     */
    
    @Schema(name = "excludeDomains", description = "Comma-separated list of Domains to exclude from Internet proxy server", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("excludeDomains")
    public String getExcludeDomains() {
        return excludeDomains;
    }

    public void setExcludeDomains(String excludeDomains) {
        this.excludeDomains = excludeDomains;
    }


    public PeerProxy excludeIpAddresses(String excludeIpAddresses) {
        this.excludeIpAddresses = excludeIpAddresses;
        return this;
    }

    /**
     * Comma-separated list of IP Addresses to exclude from Internet proxy server
     * @return excludeIpAddresses
     */
    
    @Schema(name = "excludeIpAddresses", description = "Comma-separated list of IP Addresses to exclude from Internet proxy server", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("excludeIpAddresses")
    public String getExcludeIpAddresses() {
        return excludeIpAddresses;
    }

    public void setExcludeIpAddresses(String excludeIpAddresses) {
        this.excludeIpAddresses = excludeIpAddresses;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass() comparison rules out equality with subclass instances, even when every
        // field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PeerProxy peerProxy = (PeerProxy) o;
        // Compares all nine fields with null-safe Objects.equals. Two proxies differing only in
        // password are therefore unequal.
        return Objects.equals(this.host, peerProxy.host) &&
               Objects.equals(this.port, peerProxy.port) &&
               Objects.equals(this.tlsEnabled, peerProxy.tlsEnabled) &&
               Objects.equals(this.credentialsEnabled, peerProxy.credentialsEnabled) &&
               Objects.equals(this.username, peerProxy.username) &&
               Objects.equals(this.password, peerProxy.password) &&
               Objects.equals(this.encodedCertificate, peerProxy.encodedCertificate) &&
               Objects.equals(this.excludeDomains, peerProxy.excludeDomains) &&
               Objects.equals(this.excludeIpAddresses, peerProxy.excludeIpAddresses);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields as equals, password included, so equal proxies share a hash.
        // Mutating a field after storing the object in a hash-based collection breaks lookups.
        return Objects.hash(host, port, tlsEnabled, credentialsEnabled, username, password, encodedCertificate, excludeDomains, excludeIpAddresses);
    }

    @Override
    public String toString() {
        // Prints one indented line per field, in declaration order, inside a "class PeerProxy { }"
        // wrapper.
        StringBuilder sb = new StringBuilder();
        sb.append("class PeerProxy {\n");
        sb.append("    host: ").append(toIndentedString(host)).append("\n");
        sb.append("    port: ").append(toIndentedString(port)).append("\n");
        sb.append("    tlsEnabled: ").append(toIndentedString(tlsEnabled)).append("\n");
        sb.append("    credentialsEnabled: ").append(toIndentedString(credentialsEnabled)).append("\n");
        sb.append("    username: ").append(toIndentedString(username)).append("\n");
        // Passes the constant "*" rather than the field. The real value never reaches log output,
        // and even a null password prints as "*".
        sb.append("    password: ").append(toIndentedString("*")).append("\n");
        sb.append("    encodedCertificate: ").append(toIndentedString(encodedCertificate)).append("\n");
        sb.append("    excludeDomains: ").append(toIndentedString(excludeDomains)).append("\n");
        sb.append("    excludeIpAddresses: ").append(toIndentedString(excludeIpAddresses)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Returns the literal text null for a missing value instead of dereferencing it.
        if (o == null) {
            return "null";
        }
        // Indents continuation lines by four spaces. "x\ny" becomes "x\n    y", which keeps nested
        // multi-line values aligned under their label.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Wraps one mutable PeerProxy that each builder method writes into in place. Reading the built
     * object and the builder's state before build() means looking at the same instance.
     */
    public static class Builder {
        private PeerProxy instance;

        public Builder() {
            this(new PeerProxy());
        }

        /**
         * Protected so a subclass can hand in a pre-made instance.
         */
        protected Builder(PeerProxy instance) {
            this.instance = instance;
        }

        /**
         * Copies all nine field references, password included. The values are immutable Strings
         * and boxed types, so source and copy cannot affect each other.
         */
        protected Builder copyOf(PeerProxy value) {
            this.instance.setHost(value.host);
            this.instance.setPort(value.port);
            this.instance.setTlsEnabled(value.tlsEnabled);
            this.instance.setCredentialsEnabled(value.credentialsEnabled);
            this.instance.setUsername(value.username);
            this.instance.setPassword(value.password);
            this.instance.setEncodedCertificate(value.encodedCertificate);
            this.instance.setExcludeDomains(value.excludeDomains);
            this.instance.setExcludeIpAddresses(value.excludeIpAddresses);
            return this;
        }

        public PeerProxy.Builder host(String host) {
            this.instance.host(host);
            return this;
        }
        
        public PeerProxy.Builder port(Integer port) {
            this.instance.port(port);
            return this;
        }
        
        public PeerProxy.Builder tlsEnabled(Boolean tlsEnabled) {
            this.instance.tlsEnabled(tlsEnabled);
            return this;
        }
        
        public PeerProxy.Builder credentialsEnabled(Boolean credentialsEnabled) {
            this.instance.credentialsEnabled(credentialsEnabled);
            return this;
        }
        
        public PeerProxy.Builder username(String username) {
            this.instance.username(username);
            return this;
        }
        
        public PeerProxy.Builder password(String password) {
            this.instance.password(password);
            return this;
        }
        
        public PeerProxy.Builder encodedCertificate(String encodedCertificate) {
            this.instance.encodedCertificate(encodedCertificate);
            return this;
        }
        
        public PeerProxy.Builder excludeDomains(String excludeDomains) {
            this.instance.excludeDomains(excludeDomains);
            return this;
        }
        
        public PeerProxy.Builder excludeIpAddresses(String excludeIpAddresses) {
            this.instance.excludeIpAddresses(excludeIpAddresses);
            return this;
        }
        
        /**
         * Hands out the instance and clears it in finally, making the builder single-use. A second
         * build() returns null, and setters called afterwards throw NullPointerException.
         */
        public PeerProxy build() {
            try {
                return this.instance;
            } finally {
                this.instance = null;
            }
        }

        @Override
        public String toString() {
            // Prints the builder's class followed by the wrapped instance's toString, so the
            // password shows masked. After build the wrapped part reads null.
            return getClass() + "=(" + instance + ")";
        }
    }

    /**
     * Create a builder with no initialized field.
     */
    public static PeerProxy.Builder builder() {
        // Starts from an empty PeerProxy, so every field is null until set.
        return new PeerProxy.Builder();
    }

    /**
     * Create a builder with all fields initialized
     */
    public PeerProxy.Builder toBuilder() {
        // Creates a fresh builder and copies this proxy's fields into it. Changes made through the
        // builder leave this object untouched.
        Builder builder = new Builder();
        return builder.copyOf(this);
    }

}
