/*
 * Maps persisted component and node entities into REST model objects. toRestComponent is the entry
 * point: it copies entity fields, derives the scope from the fleet-level component set, builds a
 * vCenter reference from the owning SDDC LCM entity, converts each node through toRestNode, and
 * picks a VSP cluster for VSP-deployed components through resolveVspClusterByComponent. The
 * cluster choice depends on the component version and type, and can use the cluster entities
 * passed in by the caller. The only field is the injected description helper, so the class keeps
 * no mutable state.
 */
package com.elberen.vcf.lcm.fleet.build.service.repo;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.model.Constants;
import com.elberen.vcf.lcm.fleet.build.api.model.Node;
import com.elberen.vcf.lcm.fleet.build.api.model.Vcenter;
import com.elberen.vcf.lcm.fleet.build.api.model.VspCluster;
import com.elberen.vcf.lcm.fleet.build.repository.entity.ComponentEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.DeploymentTypeEnum;
import com.elberen.vcf.lcm.fleet.build.repository.entity.NodeEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.SddcLcmEntity;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentTypeDescriptionUtil;

import java.util.List;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Assembler responsible for converting entity objects to DTOs
 */
@Component
@AllArgsConstructor
public class ComponentAssembler {
    /**
     * Resolve the scope of a component type: fleet level components get FLEET, all others INSTANCE
     */
    public com.elberen.vcf.lcm.fleet.build.api.model.Component.ScopeEnum getScope(ComponentType componentType) {
        // Only types in the fleet-level set get FLEET, so any type missing from that set is
        // treated as INSTANCE.
        return Constants.FLEET_LEVEL_COMPONENTS.contains(componentType)
                ? com.elberen.vcf.lcm.fleet.build.api.model.Component.ScopeEnum.FLEET
                : com.elberen.vcf.lcm.fleet.build.api.model.Component.ScopeEnum.INSTANCE;
    }

    /**
     * Entries are upper-case enum names, so the lookup further down upper-cases the entity's type
     * first; for example, "vcfa" becomes "VCFA" and matches.
     */
    private static final List<String> CONSUMPTION_CLUSTER_COMPONENTS = List.of(
            ComponentType.VCFA.name(),
            ComponentType.VCD_MIGRATOR.name());

    private final com.elberen.vcf.lcm.fleet.build.service.util.ComponentTypeDescriptionUtil componentTypeDescriptionUtil;

    /**
     * Convert component entity to VCF component
     */
    public com.elberen.vcf.lcm.fleet.build.api.model.Component toRestComponent(ComponentEntity componentEntity,
            List<ComponentEntity> sddcLcmVspClusterEntities) {
        SddcLcmEntity sddcLcmEntity = componentEntity.getSddcLcmEntity();
        // The type string is upper-cased and passed to ComponentType.valueOf, which throws
        // IllegalArgumentException for a name that is not an enum constant. The vspCluster field
        // is resolved only for VSP deployments and is null for every other deployment type.
        com.elberen.vcf.lcm.fleet.build.api.model.Component component = com.elberen.vcf.lcm.fleet.build.api.model.Component.builder()
                .sddcLcmId(sddcLcmEntity.getId())
                .deploymentType(com.elberen.vcf.lcm.fleet.build.api.model.Component.DeploymentTypeEnum
                        .fromValue(String.valueOf(componentEntity.getDeploymentType())))
                .id(componentEntity.getComponentId()).componentType(componentEntity.getComponentType())
                .componentTypeDescription(
                        componentTypeDescriptionUtil.getComponentTypeDescription(componentEntity.getComponentType()))
                .version(componentEntity.getVersion()).size(componentEntity.getSize()).fqdn(componentEntity.getFqdn())
                .scope(getScope(ComponentType.valueOf(componentEntity.getComponentType().toUpperCase())))
                .vcenter(toRestVcenter(sddcLcmEntity))
                .vspCluster(DeploymentTypeEnum.VSP.equals(componentEntity.getDeploymentType())
                        ? resolveVspClusterByComponent(componentEntity, sddcLcmVspClusterEntities)
                        : null)
                .build();
        // When the entity has no node list, nodes stay unset rather than becoming an empty list.
        // An empty list converts to an empty list.
        if (componentEntity.getNodes() != null) {
            component.setNodes(componentEntity.getNodes().stream().map(this::toRestNode).toList());
        }
        return component;
    }

    /**
     * Only the vCenter id and FQDN are copied from the SDDC LCM entity.
     */
    Vcenter toRestVcenter(SddcLcmEntity sddcLcmEntity) {
        return Vcenter.builder().id(sddcLcmEntity.getVcenterId()).fqdn(sddcLcmEntity.getVcenterFqdn()).build();
    }

    /**
     * Convert node entity to VCF Node
     */
    public Node toRestNode(NodeEntity nodeEntity) {
        // The node's sddcLcmId is null when the node has no owning SDDC LCM entity.
        return Node.builder().fqdn(nodeEntity.getFqdn())
                .id(nodeEntity.getNodeId())
                .nodeType(nodeEntity.getNodeType())
                .ipAddress(nodeEntity.getIpAddress())
                .version(nodeEntity.getVersion())
                .size(nodeEntity.getSize())
                .name(nodeEntity.getVmName())
                .sddcLcmId(nodeEntity.getSddcLcmEntity() != null ? nodeEntity.getSddcLcmEntity().getId() : null)
                .build();
    }

    VspCluster resolveVspClusterByComponent(ComponentEntity componentEntity,
            List<ComponentEntity> sddcLcmVspClusterEntities) {
        // Versions before 9.1.0.0: only VCFA and VIDB map to a consumption cluster built from the component itself
        if (StringUtils.isNotBlank(componentEntity.getVersion())
                && new VMwareProductVersion(componentEntity.getVersion())
                        .compareTo(new VMwareProductVersion("9.1.0.0")) < 0) {
            // Type names are compared ignoring case here, as in the VSP check further down.
            if (ComponentType.VCFA.name().equalsIgnoreCase(componentEntity.getComponentType())
                    || ComponentType.VIDB.name().equalsIgnoreCase(componentEntity.getComponentType())) {
                // The cluster is built from the component itself: its id becomes a string, its
                // FQDN is reused, and no certificate is set.
                return VspCluster.builder()
                        .id(componentEntity.getComponentId().toString())
                        .fqdn(componentEntity.getFqdn())
                        .certificate(null)
                        .type(VspCluster.TypeEnum.CONSUMPTION)
                        .build();
            }
            return null;
        }
        // A blank version also falls through to here. Each supplied entity is converted with this
        // component's SDDC LCM entity as its context.
        List<VspCluster> vspClusters = sddcLcmVspClusterEntities.stream()
                .map(entity -> SddcLcmRepo.toVspClusterRestModel(componentEntity.getSddcLcmEntity(), entity)).toList();
        if (ComponentType.VSP.name().equalsIgnoreCase(componentEntity.getComponentType())) {
            // A VSP component matches its own cluster by FQDN, ignoring case. If no FQDN matches,
            // the result is null.
            return vspClusters.stream().filter(cluster -> cluster.getFqdn().equalsIgnoreCase(componentEntity.getFqdn()))
                    .findFirst().orElse(null);
        }
        boolean isMgmtCluster = !CONSUMPTION_CLUSTER_COMPONENTS.contains(StringUtils.upperCase(componentEntity.getComponentType()));
        // The first cluster of the wanted type is returned, so null results when the list is empty
        // or holds no cluster of that type.
        return vspClusters
                .stream().filter(vsp -> isMgmtCluster ? vsp.getType() == VspCluster.TypeEnum.MANAGEMENT
                        : vsp.getType() == VspCluster.TypeEnum.CONSUMPTION)
                .findFirst()
                .orElse(null);
    }
}
