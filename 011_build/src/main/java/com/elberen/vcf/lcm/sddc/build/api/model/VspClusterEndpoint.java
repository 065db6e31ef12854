/*
 * Mutable model describing how to reach a cluster: three fully qualified domain names and the
 * thumbprint of its TLS certificate, mapped to JSON by Jackson through the annotated getters.
 * Values arrive through the no-argument constructor plus setters, the three-argument constructor,
 * chained fluent methods, or the nested Builder, which mutates one private instance and releases
 * it once from build. platformFqdn, instanceFqdn and sslThumbprint carry @NotNull, while fleetFqdn
 * has no constraint.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Objects;

public class VspClusterEndpoint {

    private String platformFqdn;
    private String fleetFqdn;
    private String instanceFqdn;
    private String sslThumbprint;

    /**
     * Default constructor for use by deserializers.
     */
    public VspClusterEndpoint() {
    }

    /**
     * Constructor with only required parameters
     */
    public VspClusterEndpoint(String platformFqdn, String instanceFqdn, String sslThumbprint) {
        // Takes exactly the three values whose getters carry @NotNull and leaves fleetFqdn null;
        // the constructor itself does no null check, so only bean validation rejects a missing
        // value.
        this.platformFqdn = platformFqdn;
        this.instanceFqdn = instanceFqdn;
        this.sslThumbprint = sslThumbprint;
    }

    /**
     * Assigns and returns this, so an endpoint can be filled in one chained expression; the
     * Builder delegates to these fluent methods.
     */
    public VspClusterEndpoint platformFqdn(String platformFqdn) {
        this.platformFqdn = platformFqdn;
        return this;
    }

    /**
     * platform cluster FQDN (DNS)
     *
     * @return platformFqdn
     */
    @NotNull
    @Schema(name = "platformFqdn", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("platformFqdn")
    public String getPlatformFqdn() {
        return platformFqdn;
    }

    public void setPlatformFqdn(String platformFqdn) {
        this.platformFqdn = platformFqdn;
    }

    /**
     * The one optional value; validation accepts a null fleetFqdn, and the three-argument
     * constructor never sets it.
     */
    public VspClusterEndpoint fleetFqdn(String fleetFqdn) {
        this.fleetFqdn = fleetFqdn;
        return this;
    }

    /**
     * fleet cluster FQDN (DNS)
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

    public VspClusterEndpoint instanceFqdn(String instanceFqdn) {
        this.instanceFqdn = instanceFqdn;
        return this;
    }

    /**
     * instance cluster FQDN (DNS)
     *
     * @return instanceFqdn
     */
    @NotNull
    @Schema(name = "instanceFqdn", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("instanceFqdn")
    public String getInstanceFqdn() {
        return instanceFqdn;
    }

    public void setInstanceFqdn(String instanceFqdn) {
        this.instanceFqdn = instanceFqdn;
    }

    public VspClusterEndpoint sslThumbprint(String sslThumbprint) {
        this.sslThumbprint = sslThumbprint;
        return this;
    }

    /**
     * thumbprint of the TLS certificate
     *
     * @return sslThumbprint
     */
    @NotNull
    @Schema(name = "sslThumbprint", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("sslThumbprint")
    public String getSslThumbprint() {
        return sslThumbprint;
    }

    public void setSslThumbprint(String sslThumbprint) {
        this.sslThumbprint = sslThumbprint;
    }

    /**
     * Equal only when the other object has exactly this class and all four strings match, with two
     * nulls counting as equal; comparison is exact, so domain names differing only in letter case
     * are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VspClusterEndpoint vspClusterEndpoint = (VspClusterEndpoint) o;
        return Objects.equals(this.platformFqdn, vspClusterEndpoint.platformFqdn) &&
                Objects.equals(this.fleetFqdn, vspClusterEndpoint.fleetFqdn) &&
                Objects.equals(this.instanceFqdn, vspClusterEndpoint.instanceFqdn) &&
                Objects.equals(this.sslThumbprint, vspClusterEndpoint.sslThumbprint);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal endpoints always hash alike.
        return Objects.hash(platformFqdn, fleetFqdn, instanceFqdn, sslThumbprint);
    }

    @Override
    public String toString() {
        // Writes each field on its own indented line, and a null field appears as the word null.
        StringBuilder sb = new StringBuilder();
        sb.append("class VspClusterEndpoint {\n");
        sb.append("    platformFqdn: ").append(toIndentedString(platformFqdn)).append("\n");
        sb.append("    fleetFqdn: ").append(toIndentedString(fleetFqdn)).append("\n");
        sb.append("    instanceFqdn: ").append(toIndentedString(instanceFqdn)).append("\n");
        sb.append("    sslThumbprint: ").append(toIndentedString(sslThumbprint)).append("\n");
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
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Fills a single endpoint in place through the fluent methods; nothing is enforced while
     * building, so an endpoint built without a required value only fails once bean validation is
     * applied.
     */
    public static class Builder {

        private VspClusterEndpoint instance;

        public Builder() {
            this(new VspClusterEndpoint());
        }

        protected Builder(VspClusterEndpoint instance) {
            this.instance = instance;
        }

        /**
         * Copies all four strings, including the optional fleetFqdn; since strings are immutable,
         * the copy shares no mutable state with value.
         */
        protected Builder copyOf(VspClusterEndpoint value) {
            this.instance.setPlatformFqdn(value.platformFqdn);
            this.instance.setFleetFqdn(value.fleetFqdn);
            this.instance.setInstanceFqdn(value.instanceFqdn);
            this.instance.setSslThumbprint(value.sslThumbprint);
            return this;
        }

        public Builder platformFqdn(String platformFqdn) {
            this.instance.platformFqdn(platformFqdn);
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

        public Builder sslThumbprint(String sslThumbprint) {
            this.instance.sslThumbprint(sslThumbprint);
            return this;
        }

        /**
         * returns a built VspClusterEndpoint instance.
         * <p>
         * The builder is not reusable.
         */
        public VspClusterEndpoint build() {
            // After the finally block clears instance, a second build returns null and any setter
            // call on this builder throws NullPointerException.
            try {
                return this.instance;
            } finally {
                // ensure that this.instance is not reused
                this.instance = null;
            }
        }

        @Override
        public String toString() {
            // Shows the builder class and the wrapped endpoint, or =(null) after build.
            return getClass() + "=(" + instance + ")";
        }
    }

    /**
     * Create a builder with no initialized field.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Create a builder with a shallow copy of this instance.
     */
    public Builder toBuilder() {
        // Gives a builder preloaded with this endpoint's four values, so changing one of them
        // yields a separate endpoint and leaves this one untouched.
        Builder builder = new Builder();
        return builder.copyOf(this);
    }

}
