package com.elberen.vcf.lcm.fleet.build.repository.assemblers;

import com.elberen.vcf.lcm.fleet.build.repository.entity.ComponentConfigEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.ComponentEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.DeploymentTypeEnum;
import com.elberen.vcf.lcm.fleet.build.repository.entity.NodeEntity;
import com.elberen.vcf.lcm.fleet.build.repository.entity.SddcLcmEntity;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Component;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatus;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Node;
import com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspClusterConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.VspComponentConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Static helpers that build or update persistence entities from the SDDC LCM API model. Updates
 * mutate the passed entity in place and return that same instance.
 */
@Slf4j
public class ComponentEntityAssembler {

    /**
     * Creates a new ComponentEntity from the specified API model.
     * @param sddcLcmComponent API component
     * @param sddcLcmEntity Target SddcLcm entity
     * @param nodeIdToSddcLcmEntity Node ID to SddcLcm entity map or null if the nodes does not have SDDC set
     * @param componentConfig Component config, null if not present
     * @param componentStatus Component status, null if not present
     * @return New ComponentEntity
     */
    public static ComponentEntity toComponentEntity(Component sddcLcmComponent, SddcLcmEntity sddcLcmEntity, Map<UUID, SddcLcmEntity> nodeIdToSddcLcmEntity, ComponentConfig componentConfig, ComponentStatus componentStatus) {
        ComponentEntity componentEntity = new ComponentEntity();
        componentEntity.setSddcLcmEntity(sddcLcmEntity);
        // A null map is replaced with an empty one so the node step below can look up every node;
        // nodes then get no SddcLcm entity.
        mergeToComponentEntityInt(sddcLcmComponent, componentEntity, nodeIdToSddcLcmEntity != null ? nodeIdToSddcLcmEntity : new HashMap<>(), componentConfig, componentStatus);
        return componentEntity;
    }

    /**
     * Creates a new NodeEntity from the specified API model.
     * @param node API model
     * @param componentEntity Parent ComponentEntity
     * @param nodeSddcLcmEntity SddcLcm entity or null if not assigned
     * @return New NodeEntity
     */
    static NodeEntity toNodeEntity(Node node, ComponentEntity componentEntity, SddcLcmEntity nodeSddcLcmEntity) {
        return NodeEntity.builder()
                .nodeType(node.getNodeType())
                .nodeId(node.getId())
                .version(node.getVersion())
                .ipAddress(node.getIpAddress())
                .fqdn(node.getFqdn())
                .size(node.getSize()).vmName(node.getName())
                .sddcLcmEntity(nodeSddcLcmEntity)
                .componentEntity(componentEntity)
                .build();
    }

    /**
     * Merges the specified API model into existing ComponentEntity.
     * @param sddcLcmComponent API component
     * @param componentEntity Target entity
     * @param newNodeIdToSddcLcmEntity New Node ID to SddcLcm entity map or null if unchanged
     * @param componentConfig Component config, null if not present
     * @param componentStatus Component status, null if not present
     * @return Merged ComponentEntity
     */
    public static ComponentEntity mergeToComponentEntity(Component sddcLcmComponent, ComponentEntity componentEntity, Map<UUID, SddcLcmEntity> newNodeIdToSddcLcmEntity, ComponentConfig componentConfig, ComponentStatus componentStatus) {
        // Map nodeId to existing sddcLcm
        Map<UUID, SddcLcmEntity> nodeIdToSddcLcmEntity = new HashMap<>();
        // Existing node assignments are captured before the node list is cleared below; without
        // this, a merge with no new map would drop every node's SddcLcm link.
        if (componentEntity.getNodes() != null) {
            componentEntity.getNodes()
                .stream()
                .forEach(node -> nodeIdToSddcLcmEntity.put(node.getNodeId(), node.getSddcLcmEntity()));
        }

        // Add mappings from new map
        if(newNodeIdToSddcLcmEntity != null) {
            // New mappings override existing ones for the same node ID; node IDs missing from both
            // maps end up with a null SddcLcm entity.
            nodeIdToSddcLcmEntity.putAll(newNodeIdToSddcLcmEntity);
        }

        return mergeToComponentEntityInt(sddcLcmComponent, componentEntity, nodeIdToSddcLcmEntity, componentConfig, componentStatus);
    }

    private static ComponentEntity mergeToComponentEntityInt(Component sddcLcmComponent, ComponentEntity componentEntity, Map<UUID, SddcLcmEntity> nodeIdToSddcLcmEntity, ComponentConfig componentConfig, ComponentStatus componentStatus) {
        componentEntity.setComponentId(sddcLcmComponent.getId());
        componentEntity.setComponentType(sddcLcmComponent.getComponentType());
        // Relies on the API enum value matching a DeploymentTypeEnum constant name exactly; any
        // other value makes valueOf throw IllegalArgumentException. A null deployment type throws
        // NullPointerException.
        componentEntity.setDeploymentType(DeploymentTypeEnum.valueOf(sddcLcmComponent.getDeploymentType().getValue()));
        componentEntity.setVersion(sddcLcmComponent.getVersion());
        componentEntity.setSize(sddcLcmComponent.getSize());
        componentEntity.setFqdn(sddcLcmComponent.getFqdn());
        // A null config leaves any stored config untouched, while a null status below clears the
        // stored status, so the two inputs behave differently on absence.
        if (componentConfig != null) {
            if (componentEntity.getComponentConfig() == null) {
                // The existing config row is reused and updated in place rather than replaced, so
                // the shared-key one-to-one mapping keeps the same row.
                componentEntity.setComponentConfig(ComponentConfigEntity.builder().build());
            }
            // The config version is taken from the component version, not from the config itself.
            var configEntity = toComponentConfigEntity(componentConfig, sddcLcmComponent.getVersion());
            var target = componentEntity.getComponentConfig();
            target.setVersion(configEntity.getVersion());
            target.setType(configEntity.getType());
            target.setConfigData(configEntity.getConfigData());
            // Sets the owning side of the one-to-one; the component field is only the inverse
            // side, so without this the link and key would not be written.
            target.setComponentEntity(componentEntity);
        }
        componentEntity.setStatus(componentStatus != null && componentStatus.getStatus() != null ? componentStatus.getStatus().getValue() : null);
        if (componentEntity.getNodes() == null) {
             componentEntity.setNodes(new ArrayList<>());
        } else {
            // The list is cleared, not replaced, because the entity manager tracks this collection
            // for orphan removal; removed nodes are deleted and all current nodes are rebuilt as
            // new NodeEntity objects.
            componentEntity.getNodes().clear();
        }
        CollectionUtils.emptyIfNull(sddcLcmComponent.getNodes())
                .stream()
                .map(node -> toNodeEntity(node, componentEntity, nodeIdToSddcLcmEntity.get(node.getId()) != null ? nodeIdToSddcLcmEntity.get(node.getId()) : null))
                .forEach(componentEntity.getNodes()::add);

        return componentEntity;
    }

    /**
     * Returns null for null input. The config is stored as JSON text together with its concrete
     * subtype.
     */
    public static ComponentConfigEntity toComponentConfigEntity(ComponentConfig componentConfig, String version) {
        if (componentConfig == null) {
            return null;
        }
        log.trace("Converting ComponentConfig to ComponentConfigEntity: {}", componentConfig);
        var entity = new ComponentConfigEntity();
        // Store type, we need this to restore the original model class
        var type = getType(componentConfig);
        entity.setType(type);
        entity.setVersion(version);
        entity.setConfigData(componentConfig.toJson());
        return entity;
    }

    /**
     * Only the three known subtypes are accepted; any other actual instance, including null,
     * throws IllegalArgumentException.
     */
    private static ComponentConfigEntity.Type getType(ComponentConfig componentConfig) {
        ComponentConfigEntity.Type type;
        if (componentConfig.getActualInstance() instanceof VspClusterConfig) {
            type = ComponentConfigEntity.Type.VspClusterConfig;
        } else if (componentConfig.getActualInstance() instanceof VspComponentConfig) {
            type = ComponentConfigEntity.Type.VspComponentConfig;
        } else if (componentConfig.getActualInstance() instanceof OvaComponentConfig) {
            type = ComponentConfigEntity.Type.OvaComponentConfig;
        } else {
            throw new IllegalArgumentException("Unknown type of component config: " + componentConfig);
        }
        return type;
    }

    /**
     * Returns null when the entity or its JSON is missing. A parse failure is rethrown as an
     * unchecked exception that includes the stored JSON.
     */
    public static ComponentConfig toComponentConfig(ComponentConfigEntity configEntity) {
        if (configEntity == null || configEntity.getConfigData() == null) {
            return null;
        }
        log.trace("Converting ComponentConfigEntity to ComponentConfig: {}", configEntity);
        try {
            return  ComponentConfig.fromJson(configEntity.getConfigData());
        } catch (IOException e) {
            throw new RuntimeException(String.format("Could not parse to component config the following entity: %s", configEntity.getConfigData()), e);
        }
    }
}
