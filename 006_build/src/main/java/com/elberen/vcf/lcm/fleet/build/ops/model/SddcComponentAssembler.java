/*
 * Converts a fleet build API Component into its SDDC build API client counterpart by copying
 * scalar fields one to one and handing each nested part (node list, vCenter, VSP cluster) to its
 * own converter. Enum fields are carried across by constant name, so the two enum types must share
 * names. The nested converters return null for null input, so an absent part stays absent in the
 * result. The top-level conversion does not null-check its argument.
 */
package com.elberen.vcf.lcm.fleet.build.ops.model;

import com.elberen.vcf.lcm.fleet.build.api.model.Node;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Component;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentRepository;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Vcenter;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspCluster;

import java.util.List;

/**
 * Utility class to construct SDDC build API Component POJOs from fleet build API
 * Component POJOs.
 *
 */
public class SddcComponentAssembler {

    /**
     * Converts a fleet build API Component into an SDDC build API Component.
     */
    public static Component toSddcComponent(com.elberen.vcf.lcm.fleet.build.api.model.Component fleetComponent) {

        Component sddcComponent = new Component();
        sddcComponent.setId(fleetComponent.getId());
        sddcComponent.setComponentType(fleetComponent.getComponentType());
        // Maps by constant name, so a fleet deployment type whose name has no SDDC constant throws
        // IllegalArgumentException, and a null deployment type throws NullPointerException.
        sddcComponent.setDeploymentType(Component.DeploymentTypeEnum.valueOf(fleetComponent.getDeploymentType().name()));
        sddcComponent.setVersion(fleetComponent.getVersion());
        sddcComponent.setSize(fleetComponent.getSize());
        sddcComponent.setFqdn(fleetComponent.getFqdn());
        sddcComponent.setCertificate(fleetComponent.getCertificate());
        sddcComponent.setNodes(toSddcNodes(fleetComponent.getNodes()));
        // Scope follows the same by-name rule, and a missing or unmatched scope makes the whole
        // conversion fail.
        sddcComponent.setScope(Component.ScopeEnum.valueOf(fleetComponent.getScope().name()));
        sddcComponent.setVcenter(toSddcVcenter(fleetComponent.getVcenter()));
        sddcComponent.setVspCluster(toSddcVspCluster(fleetComponent.getVspCluster()));
        
        return sddcComponent;
    }

    public static List<com.elberen.vcf.lcm.sddc.build.api.client.model.Node> toSddcNodes(List<Node> fleetNodes) {
        // A null list yields null rather than an empty list, so the SDDC component simply has no
        // nodes set.
        if (fleetNodes == null) {
            return null;
        }
        // Stream.toList returns an unmodifiable list in the same order as the input. A null
        // element becomes a null entry because toSddcNode passes nulls through.
        return fleetNodes.stream().map(node -> toSddcNode(node)).toList();
    }
    
    public static com.elberen.vcf.lcm.sddc.build.api.client.model.Node toSddcNode(Node fleetNode) {
        if (fleetNode == null) {
            return null;
        }
        // Copies id, fqdn, node type, version, IP address, size and name, leaving any other SDDC
        // node fields unset.
        com.elberen.vcf.lcm.sddc.build.api.client.model.Node sddcNode = new com.elberen.vcf.lcm.sddc.build.api.client.model.Node();
        sddcNode.setId(fleetNode.getId());
        sddcNode.setFqdn(fleetNode.getFqdn());
        sddcNode.setNodeType(fleetNode.getNodeType());
        sddcNode.setVersion(fleetNode.getVersion());
        sddcNode.setIpAddress(fleetNode.getIpAddress());
        sddcNode.setSize(fleetNode.getSize());
        sddcNode.setName(fleetNode.getName());
        return sddcNode;
    }

    public static Vcenter toSddcVcenter(com.elberen.vcf.lcm.fleet.build.api.model.Vcenter fleetVcenter) {
        if (fleetVcenter == null) {
            return null;
        }
        // Only id, fqdn and SSL thumbprint are carried over to the SDDC vCenter.
        Vcenter sddcVcenter = new Vcenter();
        sddcVcenter.setId(fleetVcenter.getId());
        sddcVcenter.setFqdn(fleetVcenter.getFqdn());
        sddcVcenter.setSslThumbprint(fleetVcenter.getSslThumbprint());
        return sddcVcenter;
    }

    public static VspCluster toSddcVspCluster(com.elberen.vcf.lcm.fleet.build.api.model.VspCluster fleetVspCluster) {
        if (fleetVspCluster == null) {
            return null;
        }
        VspCluster sddcVspCluster = new VspCluster();
        sddcVspCluster.setId(fleetVspCluster.getId());
        sddcVspCluster.setFqdn(fleetVspCluster.getFqdn());
        // Uses the same name-based enum mapping, so a null or unmatched cluster type throws
        // instead of producing a partial cluster.
        sddcVspCluster.setType(VspCluster.TypeEnum.valueOf(fleetVspCluster.getType().name()));
        sddcVspCluster.setCertificate(fleetVspCluster.getCertificate());
        return sddcVspCluster;
    }

    private static ComponentRepository toSddcRepository(com.elberen.vcf.lcm.fleet.build.api.model.ComponentRepository fleetRepository) {
        if (fleetRepository == null) {
            return null;
        }
        return new ComponentRepository()
            .downloadUrl(fleetRepository.getDownloadUrl())
            .certificate(fleetRepository.getCertificate());
    }

}
