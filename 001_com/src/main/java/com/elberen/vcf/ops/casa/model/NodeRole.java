/*
 * Enumerates the roles a node can hold within a cluster.
 */
package com.elberen.vcf.ops.casa.model;

public enum NodeRole {
	MASTER, DATA, REPLICA, REMOTE_COLLECTOR, ONE_WAY_REMOTE_COLLECTOR, WITNESS
}
