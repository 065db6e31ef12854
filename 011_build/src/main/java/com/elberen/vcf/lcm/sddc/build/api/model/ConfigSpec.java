/*
 * Holds the optional endpoint settings for the SDDC Manager, VSP cluster, vCenter and fleet LCM,
 * plus a management FQDN, as a bean that Jackson maps to and from JSON under the names on its
 * @JsonProperty getters. Values arrive through plain setters, through fluent methods that return
 * this for chaining, or through the nested Builder, which fills one instance and hands it over
 * once. Bean Validation cascades into the four endpoint objects through the @Valid getters, while
 * every property is marked not required, so any of them may be null. equals, hashCode and toString
 * all cover the same five fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Configuration details for the core VMware Cloud Foundation (VCF) components.
 */

public class ConfigSpec {

	/**
	 * All five fields start null, since neither the class nor its Builder assigns a default.
	 */
	private SddcManagerEndpoint sddcManager;
	private VspClusterEndpoint vspCluster;
	private VcenterEndpoint vcenter;
	private FleetLcmEndpoint fleetLcm;
	private String fqdn;

	/**
	 * SDDC Manager endpoint details.
	 **/
	public ConfigSpec sddcManager(SddcManagerEndpoint sddcManager) {
		this.sddcManager = sddcManager;
		return this;
	}

	@Valid
	@Schema(name = "sddcManager", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	@JsonProperty("sddcManager")
	public SddcManagerEndpoint getSddcManager() {
		return sddcManager;
	}

	public void setSddcManager(SddcManagerEndpoint sddcManager) {
		this.sddcManager = sddcManager;
	}

	/**
	 * The VSP cluster endpoint.
	 **/
	public ConfigSpec vspCluster(VspClusterEndpoint vspCluster) {
		this.vspCluster = vspCluster;
		return this;
	}

	@Valid
	@Schema(name = "vspCluster", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	@JsonProperty("vspCluster")
	public VspClusterEndpoint getVspCluster() {
		return vspCluster;
	}

	public void setVspCluster(VspClusterEndpoint vspCluster) {
		this.vspCluster = vspCluster;
	}

	/**
	 * vCenter endpoint details. 
	 **/
	public ConfigSpec vcenter(VcenterEndpoint vcenter) {
		this.vcenter = vcenter;
		return this;
	}

	@Valid
	@Schema(name = "vcenter", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	@JsonProperty("vcenter")
	public VcenterEndpoint getVcenter() {
		return vcenter;
	}

	public void setVcenter(VcenterEndpoint vcenter) {
		this.vcenter = vcenter;
	}

	/**
	 * Fleet LCM endpoint details.
	 **/
	public ConfigSpec fleetLcm(FleetLcmEndpoint fleetLcm) {
		this.fleetLcm = fleetLcm;
		return this;
	}

	@Valid
	@Schema(name = "fleetLcm", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	@JsonProperty("fleetLcm")
	public FleetLcmEndpoint getFleetLcm() {
		return fleetLcm;
	}

	public void setFleetLcm(FleetLcmEndpoint fleetLcm) {
		this.fleetLcm = fleetLcm;
	}

	/**
	 * FQDN of the management endpoint.
	 **/
	public ConfigSpec fqdn(String fqdn) {
		this.fqdn = fqdn;
		return this;
	}

	@Schema(name = "fqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	@JsonProperty("fqdn")
	public String getFqdn() {
		return fqdn;
	}

	public void setFqdn(String fqdn) {
		this.fqdn = fqdn;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain ConfigSpec, even with the same five values.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ConfigSpec configSpec = (ConfigSpec) o;
		return Objects.equals(this.sddcManager, configSpec.sddcManager) &&
				Objects.equals(this.vspCluster, configSpec.vspCluster) &&
				Objects.equals(this.vcenter, configSpec.vcenter) &&
				Objects.equals(this.fleetLcm, configSpec.fleetLcm) &&
				Objects.equals(this.fqdn, configSpec.fqdn);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, so two equal specs always produce the same
		// hash code.
		return Objects.hash(sddcManager, vspCluster, vcenter, fleetLcm, fqdn);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ConfigSpec {\n");
		sb.append("    sddcManager: ").append(toIndentedString(sddcManager)).append("\n");
		sb.append("    vspCluster: ").append(toIndentedString(vspCluster)).append("\n");
		sb.append("    vcenter: ").append(toIndentedString(vcenter)).append("\n");
		sb.append("    fleetLcm: ").append(toIndentedString(fleetLcm)).append("\n");
		sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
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
		// A nested value printing as "a\nb" comes back as "a\n    b", so its inner lines sit four
		// spaces deeper than the field label they follow.
		return o.toString().replace("\n", "\n    ");
	}

	/**
	 * Create a builder with no initialized field (except for the default values).
	 */
	public static class Builder {

		/**
		 * The single spec this builder fills; every fluent method writes straight into it, and
		 * build sets it to null.
		 */
		private ConfigSpec instance;

		public Builder() {
			this(new ConfigSpec());
		}

		protected Builder(ConfigSpec instance) {
			this.instance = instance;
		}

		/**
		 * Copies field references, not contents, so the endpoint objects end up shared between the
		 * source and the new spec.
		 */
		protected Builder copyOf(ConfigSpec value) { 
			instance.setSddcManager(value.sddcManager);
			instance.setVspCluster(value.vspCluster);
			instance.setVcenter(value.vcenter);
			instance.setFleetLcm(value.fleetLcm);
			instance.setFqdn(value.fqdn);
			return this;
		}

		public Builder sddcManager(SddcManagerEndpoint sddcManager) {
			instance.sddcManager(sddcManager);
			return this;
		}

		public Builder vspCluster(VspClusterEndpoint vspCluster) {
			instance.vspCluster(vspCluster);
			return this;
		}

		public Builder vcenter(VcenterEndpoint vcenter) {
			instance.vcenter(vcenter);
			return this;
		}

		public Builder fleetLcm(FleetLcmEndpoint fleetLcm) {
			instance.fleetLcm(fleetLcm);
			return this;
		}

		public Builder fqdn(String fqdn) {
			instance.fqdn(fqdn);
			return this;
		}

		/**
		 * returns a built ConfigSpec instance.
		 * The builder is not reusable (NullPointerException)
		 */
		public ConfigSpec build() {
			// The return value is captured before finally runs, so the caller still gets the
			// filled spec while the builder drops it; a later setter call then throws
			// NullPointerException and a second build returns null.
			try {
				return instance;
			} finally {
				// Prevent instance from being reused
				instance = null;
			}
		}

		@Override
		public String toString() {
			// After build has run, this prints the builder class followed by "=(null)".
			return getClass() + "=(" + instance + ")";
		}
	}

	/**
	 * Create a builder with no initialized field (except for the default values).
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Create a builder with a shallow copy of this instance.
	 */
	public Builder toBuilder() {
		// Starts from an empty spec and overwrites all five fields from this one, so edits through
		// the builder change the copy and not this instance, though nested endpoints stay shared.
		Builder builder = new Builder();
		return builder.copyOf(this);
	}

}
