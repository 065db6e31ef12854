/*
 * Request body that Jackson binds for a node definition: master credentials, data nodes, an
 * optional witness and a dry-run flag. Bean Validation requires the master credentials, cascades
 * into each data and remote collector entry, and uses isRCNull to reject a non-empty remote
 * collector list. equals and hashCode compare all five fields.
 */
package com.vmware.vcops.casarest.model.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.Valid;
import jakarta.validation.constraints.AssertTrue;
import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Objects;

public class NodesDefinition {

	@JsonProperty("master_credentials")
	@NotNull
	private MasterCredentials master;

	@Valid
	private List<NodeDefinition> data;

	@Valid
	private List<NodeDefinition> remoteCollector = null;

	private NodeDefinition witness;

	/**
	 * Read from the hyphenated JSON key "dry-run"; it stays false when the key is omitted, but the
	 * boxed type lets a setter store null.
	 */
	@JsonProperty("dry-run")
	private Boolean dryRun = false;

	@AssertTrue(message = "remoteCollector field is not valid anymore.")
	private boolean isRCNull() {
		return (remoteCollector == null) || (remoteCollector.isEmpty());

	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		NodesDefinition that = (NodesDefinition) o;
		return Objects.equals(master, that.master) &&
				Objects.equals(data, that.data) &&
				Objects.equals(remoteCollector, that.remoteCollector) &&
				Objects.equals(witness, that.witness) &&
				Objects.equals(dryRun, that.dryRun);
	}

	@Override
	public int hashCode() {
		return Objects.hash(master, data, remoteCollector, witness, dryRun);
	}

	@NotNull
	public MasterCredentials getMaster() {
		return master;
	}

	public void setMaster(@NotNull MasterCredentials master) {
		this.master = master;
	}

	public List<NodeDefinition> getData() {
		return data;
	}

	public void setData(List<NodeDefinition> data) {
		this.data = data;
	}

	public List<NodeDefinition> getRemoteCollector() {
		return remoteCollector;
	}

	public void setRemoteCollector(List<NodeDefinition> remoteCollector) {
		this.remoteCollector = remoteCollector;
	}

	public NodeDefinition getWitness() {
		return witness;
	}

	public void setWitness(NodeDefinition witness) {
		this.witness = witness;
	}

	public Boolean getDryRun() {
		return dryRun;
	}

	public void setDryRun(Boolean dryRun) {
		this.dryRun = dryRun;
	}
}
