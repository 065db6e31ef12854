/*
 * Describes a depot request: a required fleet depot spec, an optional product version and a
 * required list of component versions, bound to JSON by Jackson through the getter property names.
 * Data enters through the no-arg or two-argument constructor, setters, fluent methods, or the
 * nested Builder, which writes into one instance until build hands it over. The component list
 * starts as an empty ArrayList; the setter and fluent list method replace it outright, while
 * addComponentVersionsItem appends to it. Bean Validation rejects a null depot spec or list and
 * cascades into each list element.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Details about a depot to list components and their versions.
 */

public class DepotComponentsSpec {

	private FleetDepotSpec fleetDepotSpec;
	private String version;
	@Valid
	private List<@Valid ComponentVersionSpec> componentVersions = new ArrayList<>();

	/**
	 * Leaves the component list as the empty ArrayList from its initializer and the other two
	 * fields null.
	 */
	public DepotComponentsSpec() {
	}

	/**
	 * Constructor with only required parameters
	 */
	public DepotComponentsSpec(FleetDepotSpec fleetDepotSpec, List<@Valid ComponentVersionSpec> componentVersions) {
		this.fleetDepotSpec = fleetDepotSpec;
		// Stores the caller's list itself, so later changes by the caller show up here; passing
		// null leaves the field null until addComponentVersionsItem recreates it.
		this.componentVersions = componentVersions;
	}

	public DepotComponentsSpec fleetDepotSpec(FleetDepotSpec fleetDepotSpec) {
		this.fleetDepotSpec = fleetDepotSpec;
		return this;
	}

	@NotNull
	@Valid
	@Schema(name = "fleetDepotSpec", requiredMode = Schema.RequiredMode.REQUIRED)
	@JsonProperty("fleetDepotSpec")
	public FleetDepotSpec getFleetDepotSpec() {
		return fleetDepotSpec;
	}

	public void setFleetDepotSpec(FleetDepotSpec fleetDepotSpec) {
		this.fleetDepotSpec = fleetDepotSpec;
	}

	/**
	 * Version of the product to which this component belongs to.
	 **/
	public DepotComponentsSpec version(String version) {
		this.version = version;
		return this;
	}

	@Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	@JsonProperty("version")
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public DepotComponentsSpec componentVersions(List<@Valid ComponentVersionSpec> componentVersions) {
		this.componentVersions = componentVersions;
		return this;
	}

	public DepotComponentsSpec addComponentVersionsItem(ComponentVersionSpec componentVersionsItem) {
		// Covers a null list left by the constructor, setter or fluent method; for example, after
		// setComponentVersions(null), one add yields a new one-element list.
		if (this.componentVersions == null) {
			this.componentVersions = new ArrayList<>();
		}
		// Appending to a list passed in from outside changes the caller's list too, and an
		// unmodifiable list such as one from List.of throws UnsupportedOperationException here.
		this.componentVersions.add(componentVersionsItem);
		return this;
	}

	@NotNull
	@Valid
	@Schema(name = "componentVersions", requiredMode = Schema.RequiredMode.REQUIRED)
	@JsonProperty("componentVersions")
	public List<@Valid ComponentVersionSpec> getComponentVersions() {
		return componentVersions;
	}

	public void setComponentVersions(List<@Valid ComponentVersionSpec> componentVersions) {
		this.componentVersions = componentVersions;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DepotComponentsSpec depotComponentsSpec = (DepotComponentsSpec) o;
		// List equality goes element by element in order, so the same components in a different
		// order make two specs unequal.
		return Objects.equals(this.fleetDepotSpec, depotComponentsSpec.fleetDepotSpec) &&
				Objects.equals(this.version, depotComponentsSpec.version) &&
				Objects.equals(this.componentVersions, depotComponentsSpec.componentVersions);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fleetDepotSpec, version, componentVersions);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DepotComponentsSpec {\n");
		sb.append("    fleetDepotSpec: ").append(toIndentedString(fleetDepotSpec)).append("\n");
		sb.append("    version: ").append(toIndentedString(version)).append("\n");
		sb.append("    componentVersions: ").append(toIndentedString(componentVersions)).append("\n");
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
	 * Create a builder with no initialized field (except for the default values).
	 */
	public static class Builder {

		private DepotComponentsSpec instance;

		public Builder() {
			this(new DepotComponentsSpec());
		}

		protected Builder(DepotComponentsSpec instance) {
			this.instance = instance;
		}

		/**
		 * Hands the source's component list to the new instance rather than copying it, so
		 * addComponentVersionsItem on either spec changes both.
		 */
		protected Builder copyOf(DepotComponentsSpec value) { 
			instance.setFleetDepotSpec(value.fleetDepotSpec);
			instance.setVersion(value.version);
			instance.setComponentVersions(value.componentVersions);
			return this;
		}

		public Builder fleetDepotSpec(FleetDepotSpec fleetDepotSpec) {
			instance.fleetDepotSpec(fleetDepotSpec);
			return this;
		}

		public Builder version(String version) {
			instance.version(version);
			return this;
		}

		public Builder componentVersions(List<@Valid ComponentVersionSpec> componentVersions) {
			instance.componentVersions(componentVersions);
			return this;
		}

		/**
		 * returns a built DepotComponentsSpec instance.
		 * The builder is not reusable (NullPointerException)
		 */
		public DepotComponentsSpec build() {
			// Returns the filled instance and clears the field in finally, so each builder yields
			// at most one spec; later setter calls throw NullPointerException.
			try {
				return instance;
			} finally {
				// Prevent instance from being reused
				instance = null;
			}
		}

		@Override
		public String toString() {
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
		// The fresh builder's default empty list is discarded when copyOf replaces it with this
		// spec's list.
		Builder builder = new Builder();
		return builder.copyOf(this);
	}

}
