/*
 * Copies component data returned by the SDDC build client into the fleet build API model.
 * toFleetComponent copies the scalar fields itself and hands the nested nodes, vCenter and VSP
 * cluster to the per-type converters. Each converter returns null for null input, so an absent
 * section stays absent. Enums are carried across by constant name rather than by ordinal.
 */
package com.elberen.vcf.lcm.fleet.build.ops.model;

import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentRepository;
import com.elberen.vcf.lcm.fleet.build.api.model.Vcenter;
import com.elberen.vcf.lcm.fleet.build.api.model.VspCluster;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Node;

import java.util.List;

public class FleetComponentAssembler {


    public static Component toFleetComponent(
            com.elberen.vcf.lcm.sddc.build.api.client.model.Component sddcComponent) {

        Component fleetComponent = new Component();

        //Set common properties
        fleetComponent.setId(sddcComponent.getId());
        fleetComponent.setComponentType(sddcComponent.getComponentType());
        // Converted by constant name, so a deployment type with no same-named fleet constant
        // throws IllegalArgumentException, and a null deployment type throws NullPointerException.
        fleetComponent.setDeploymentType(
                Component.DeploymentTypeEnum.valueOf(sddcComponent.getDeploymentType().name()));
        fleetComponent.setVersion(sddcComponent.getVersion());
        fleetComponent.setSize(sddcComponent.getSize());
        fleetComponent.setFqdn(sddcComponent.getFqdn());
        fleetComponent.setCertificate(sddcComponent.getCertificate());
        // A null node list stays null rather than becoming empty.
        fleetComponent.setNodes(toFleetNodes(sddcComponent.getNodes()));
        // Scope follows the same name-based rule; a null scope throws instead of being copied as
        // null.
        fleetComponent.setScope(
                Component.ScopeEnum.valueOf(sddcComponent.getScope().name()));
        fleetComponent.setVcenter(toFleetVcenter(sddcComponent.getVcenter()));
        fleetComponent.setVspCluster(toFleetVspCluster(sddcComponent.getVspCluster()));

        return fleetComponent;

    }

    public static List<com.elberen.vcf.lcm.fleet.build.api.model.Node> toFleetNodes(
            List<Node> sddcNodes) {

        if (sddcNodes == null) {
            return null;
        }

        // Stream.toList gives an unmodifiable list, and null entries in the input stay null in the
        // output because toFleetNode passes them through.
        return sddcNodes
                .stream()
                .map((node) -> toFleetNode(node))
                .toList();
    }

    public static com.elberen.vcf.lcm.fleet.build.api.model.Node toFleetNode(Node sddcNode) {

        // Null in, null out, which keeps null list elements intact during the stream mapping.
        if (sddcNode == null) {
            return null;
        }

        com.elberen.vcf.lcm.fleet.build.api.model.Node fleetNode = new com.elberen.vcf.lcm.fleet.build.api.model.Node();
        fleetNode.setId(sddcNode.getId());
        fleetNode.setFqdn(sddcNode.getFqdn());
        fleetNode.setNodeType(sddcNode.getNodeType());
        fleetNode.setVersion(sddcNode.getVersion());
        fleetNode.setIpAddress(sddcNode.getIpAddress());

        return fleetNode;
    }

    public static Vcenter toFleetVcenter(
            com.elberen.vcf.lcm.sddc.build.api.client.model.Vcenter sddcVcenter) {


        if (sddcVcenter == null) {
            return null;
        }

        // Only the id, FQDN and SSL thumbprint are copied.
        Vcenter fleetVcenter = new Vcenter();
        fleetVcenter.setId(sddcVcenter.getId());
        fleetVcenter.setFqdn(sddcVcenter.getFqdn());
        fleetVcenter.setSslThumbprint(sddcVcenter.getSslThumbprint());


        return fleetVcenter;
    }

    public static VspCluster toFleetVspCluster(
            com.elberen.vcf.lcm.sddc.build.api.client.model.VspCluster sddcVspCluster) {

        if (sddcVspCluster == null) {
            return null;
        }

        VspCluster fleetVspCluster = new VspCluster();
        fleetVspCluster.setId(sddcVspCluster.getId());
        fleetVspCluster.setFqdn(sddcVspCluster.getFqdn());
        // The type is also matched by name; a null type throws NullPointerException even though a
        // null cluster is accepted.
        fleetVspCluster.setType(
                VspCluster.TypeEnum.valueOf(sddcVspCluster.getType().name()));
        fleetVspCluster.setCertificate(sddcVspCluster.getCertificate());

        return fleetVspCluster;
    }

    private static ComponentRepository toFleetRepository(
            com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentRepository sddcRepository) {

        if (sddcRepository == null) {
            return null;
        }

        // Builds the repository through chained setters and copies only the download URL and
        // certificate.
        return new ComponentRepository()
            .downloadUrl(sddcRepository.getDownloadUrl())
            .certificate(sddcRepository.getCertificate());
    }


}
