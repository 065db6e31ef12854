/*
 * Resolves an inventory node type from a component type and a node type string. For OPS and NI,
 * the string is upper-cased, parsed into its build API enum and then looked up in a static table.
 * VSP and VCFA ignore the string and get one fixed node type each. Every other component type gets
 * null.
 */
package com.elberen.vcf.lcm.fleet.build.ops.model;

import com.elberen.vcf.lcm.build.api.model.OpsNodeType;
import com.elberen.vcf.lcm.build.api.model.VrniNodeType;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponent.ComponentTypeEnum;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryNode.NodeTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class NodeTypeMap {

    private static final Map<OpsNodeType, NodeTypeEnum> opsNodeTypeMap = new HashMap<>();
    private static final Map<VrniNodeType, NodeTypeEnum> vrniNodeTypeMap = new HashMap<>();


    static {
        opsNodeTypeMap.put(OpsNodeType.MASTER, NodeTypeEnum.MASTER);
        opsNodeTypeMap.put(OpsNodeType.REPLICA, NodeTypeEnum.REPLICA);
        opsNodeTypeMap.put(OpsNodeType.DATA, NodeTypeEnum.DATA);
        opsNodeTypeMap.put(OpsNodeType.ONE_WAY_REMOTE_COLLECTOR, NodeTypeEnum.CLOUD_PROXY);
        opsNodeTypeMap.put(OpsNodeType.WITNESS, NodeTypeEnum.WITNESS);

        vrniNodeTypeMap.put(VrniNodeType.PLATFORM,NodeTypeEnum.PLATFORM);
        vrniNodeTypeMap.put(VrniNodeType.COLLECTOR, NodeTypeEnum.COLLECTOR);


    }

    public static NodeTypeEnum getNodeTypeEnum(ComponentTypeEnum componentType, String nodeType) {

        if (componentType == ComponentTypeEnum.OPS) {
           // For example, "one_way_remote_collector" upper-cases to ONE_WAY_REMOTE_COLLECTOR and
           // maps to CLOUD_PROXY; a null string throws NullPointerException and an unknown name
           // throws IllegalArgumentException.
           return opsNodeTypeMap.get(OpsNodeType.valueOf(nodeType.toUpperCase()));
        }

        if (componentType == ComponentTypeEnum.NI) {
            // Only PLATFORM and COLLECTOR have entries, so any other parsed VrniNodeType constant
            // yields null.
            return vrniNodeTypeMap.get(VrniNodeType.valueOf(nodeType.toUpperCase()));
        }

        // The node type string is not read on this path, so it may be null for VSP and VCFA.
        if (componentType == ComponentTypeEnum.VSP) {
            return NodeTypeEnum.VSP_NODE;
        }

        if (componentType == ComponentTypeEnum.VCFA) {
            return NodeTypeEnum.VCFA_NODE;
        }

        return null;
    }
}
