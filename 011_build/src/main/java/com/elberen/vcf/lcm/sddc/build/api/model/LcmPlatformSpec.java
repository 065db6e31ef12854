package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Lifecycle Management (LCM) specific options controlling the behavior of the upgrade process itself. 
 */

@Schema(name = "LcmPlatformSpec", description = "Lifecycle Management (LCM) specific options controlling the behavior of the upgrade process itself. ")

public class LcmPlatformSpec {

	private Boolean performBackup = false;

	public LcmPlatformSpec() {
	}

	/**
	 * Constructor with only required parameters
	 */
	public LcmPlatformSpec(Boolean performBackup) {
		// A null argument here overrides the false default and leaves the required field unset.
		this.performBackup = performBackup;
	}

	/**
	 * If true, the system will attempt to create a backup of the component&#39;s current state before proceeding with the upgrade. 
	 **/
	public LcmPlatformSpec performBackup(Boolean performBackup) {
		this.performBackup = performBackup;
		return this;
	}

	@NotNull
	@Schema(name = "performBackup", example = "false", description = "If true, the system will attempt to create a backup of the component's current state before proceeding with the upgrade. ", requiredMode = Schema.RequiredMode.REQUIRED)
	@JsonProperty("performBackup")
	public Boolean getPerformBackup() {
		return performBackup;
	}

	public void setPerformBackup(Boolean performBackup) {
		this.performBackup = performBackup;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		LcmPlatformSpec lcmPlatformSpec = (LcmPlatformSpec) o;
		// Boolean.equals compares values, so two specs with performBackup false are equal even
		// when one got it from the default.
		return Objects.equals(this.performBackup, lcmPlatformSpec.performBackup);
	}

	@Override
	public int hashCode() {
		return Objects.hash(performBackup);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class LcmPlatformSpec {\n");
		sb.append("    performBackup: ").append(toIndentedString(performBackup)).append("\n");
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

		private LcmPlatformSpec instance;

		public Builder() {
			this(new LcmPlatformSpec());
		}

		protected Builder(LcmPlatformSpec instance) {
			this.instance = instance;
		}

		protected Builder copyOf(LcmPlatformSpec value) { 
			instance.setPerformBackup(value.performBackup);
			return this;
		}

		public Builder performBackup(Boolean performBackup) {
			instance.performBackup(performBackup);
			return this;
		}

		/**
		 * returns a built LcmPlatformSpec instance.
		 * The builder is not reusable (NullPointerException)
		 */
		public LcmPlatformSpec build() {
			// The returned instance is captured before finally nulls the field, so build() works
			// once and later calls return null or throw.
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
		Builder builder = new Builder();
		return builder.copyOf(this);
	}

}
