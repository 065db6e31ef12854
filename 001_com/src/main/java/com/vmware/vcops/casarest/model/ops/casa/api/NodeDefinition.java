package com.vmware.vcops.casarest.model.ops.casa.api;

/**
 * Part of a nodes definition; its contents are not read by this client.
 */
public class NodeDefinition {
}
