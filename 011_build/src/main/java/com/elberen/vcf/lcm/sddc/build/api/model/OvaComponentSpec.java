/*
 * Carries one OVA component's deployment type, component type, node specs and free-form
 * configuration map, serialized by Jackson under the names on its getters and usable as a
 * ComponentSpec through the overriding getDeploymentType. The no-arg constructor starts with an
 * empty node list and empty map, the three-argument constructor sets the required fields, and
 * fluent methods, setters and the nested Builder change any field afterwards. Collections are
 * stored by reference throughout, so the add and put helpers write into whatever collection was
 * last assigned, creating a new one only when it is null. Validation demands both type strings and
 * the node list and checks each node spec.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Details about an OVA component.
 */

public class OvaComponentSpec implements ComponentSpec {

	private String deploymentType;
	private String componentType;
	@Valid
	private List<@Valid OvaNodeSpec> nodeSpecs = new ArrayList<>();
	/**
	 * Values are typed Object, so nothing constrains the shape of the configuration beyond what
	 * Jackson produces when reading JSON into the map.
	 */
	@Valid
	private Map<String, Object> configSpec = new HashMap<>();

	public OvaComponentSpec() {
	}

	/**
	 * Constructor with only required parameters
	 */
	public OvaComponentSpec(String deploymentType, String componentType, List<@Valid OvaNodeSpec> nodeSpecs) {
		this.deploymentType = deploymentType;
		this.componentType = componentType;
		// Keeps the caller's node list itself and leaves configSpec as the empty HashMap from its
		// initializer.
		this.nodeSpecs = nodeSpecs;
	}

	/**
	 * The deployment type of the OVA component. 
	 **/
	public OvaComponentSpec deploymentType(String deploymentType) {
		this.deploymentType = deploymentType;
		return this;
	}

	@Override
	@NotNull
	@Schema(name = "deploymentType", requiredMode = Schema.RequiredMode.REQUIRED)
	@JsonProperty("deploymentType")
	public String getDeploymentType() {
		return deploymentType;
	}

	public void setDeploymentType(String deploymentType) {
		this.deploymentType = deploymentType;
	}

	/**
	 * The component type of OVA component 
	 **/
	public OvaComponentSpec componentType(String componentType) {
		this.componentType = componentType;
		return this;
	}

	@NotNull
	@Schema(name = "componentType", requiredMode = Schema.RequiredMode.REQUIRED)
	@JsonProperty("componentType")
	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public OvaComponentSpec nodeSpecs(List<@Valid OvaNodeSpec> nodeSpecs) {
		this.nodeSpecs = nodeSpecs;
		return this;
	}

	public OvaComponentSpec addNodeSpecsItem(OvaNodeSpec nodeSpecsItem) {
		// The list is recreated only when null; for example, nodeSpecs(null) followed by two adds
		// leaves a new two-element ArrayList.
		if (this.nodeSpecs == null) {
			this.nodeSpecs = new ArrayList<>();
		}
		this.nodeSpecs.add(nodeSpecsItem);
		return this;
	}

	@NotNull
	@Valid
	@Schema(name = "nodeSpecs", requiredMode = Schema.RequiredMode.REQUIRED)
	@JsonProperty("nodeSpecs")
	public List<@Valid OvaNodeSpec> getNodeSpecs() {
		return nodeSpecs;
	}

	public void setNodeSpecs(List<@Valid OvaNodeSpec> nodeSpecs) {
		this.nodeSpecs = nodeSpecs;
	}

	public OvaComponentSpec configSpec(Map<String, Object> configSpec) {
		this.configSpec = configSpec;
		return this;
	}

	public OvaComponentSpec putConfigSpecItem(String key, Object configSpecItem) {
		// Same null guard as for nodes; a repeated key replaces the earlier value, since Map.put
		// keeps one entry per key.
		if (this.configSpec == null) {
			this.configSpec = new HashMap<>();
		}
		this.configSpec.put(key, configSpecItem);
		return this;
	}

	@Schema(name = "configSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	@JsonProperty("configSpec")
	public Map<String, Object> getConfigSpec() {
		return configSpec;
	}

	public void setConfigSpec(Map<String, Object> configSpec) {
		this.configSpec = configSpec;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		OvaComponentSpec ovaComponentSpec = (OvaComponentSpec) o;
		// Map equality ignores entry order while list equality does not, so node specs must match
		// position by position for two specs to be equal.
		return Objects.equals(this.deploymentType, ovaComponentSpec.deploymentType) &&
				Objects.equals(this.componentType, ovaComponentSpec.componentType) &&
				Objects.equals(this.nodeSpecs, ovaComponentSpec.nodeSpecs) &&
				Objects.equals(this.configSpec, ovaComponentSpec.configSpec);
	}

	@Override
	public int hashCode() {
		return Objects.hash(deploymentType, componentType, nodeSpecs, configSpec);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class OvaComponentSpec {\n");
		sb.append("    deploymentType: ").append(toIndentedString(deploymentType)).append("\n");
		sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
		sb.append("    nodeSpecs: ").append(toIndentedString(nodeSpecs)).append("\n");
		sb.append("    configSpec: ").append(toIndentedString(configSpec)).append("\n");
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

		private OvaComponentSpec instance;

		public Builder() {
			this(new OvaComponentSpec());
		}

		protected Builder(OvaComponentSpec instance) {
			this.instance = instance;
		}

		/**
		 * Copies collection references, so the copy and this spec share one node list and one
		 * config map; putConfigSpecItem on either changes both.
		 */
		protected Builder copyOf(OvaComponentSpec value) { 
			instance.setDeploymentType(value.deploymentType);
			instance.setComponentType(value.componentType);
			instance.setNodeSpecs(value.nodeSpecs);
			instance.setConfigSpec(value.configSpec);
			return this;
		}

		public Builder deploymentType(String deploymentType) {
			instance.deploymentType(deploymentType);
			return this;
		}

		public Builder componentType(String componentType) {
			instance.componentType(componentType);
			return this;
		}

		public Builder nodeSpecs(List<@Valid OvaNodeSpec> nodeSpecs) {
			instance.nodeSpecs(nodeSpecs);
			return this;
		}

		public Builder configSpec(Map<String, Object> configSpec) {
			instance.configSpec(configSpec);
			return this;
		}

		/**
		 * returns a built OvaComponentSpec instance.
		 * The builder is not reusable (NullPointerException)
		 */
		public OvaComponentSpec build() {
			// Returns the instance and nulls the field, so any setter call on this builder
			// afterwards throws NullPointerException and a second build returns null.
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
		// The builder's default empty list and map are replaced by this spec's own collections
		// during copyOf.
		Builder builder = new Builder();
		return builder.copyOf(this);
	}

}
