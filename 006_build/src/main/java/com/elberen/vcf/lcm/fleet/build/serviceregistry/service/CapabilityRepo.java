/*
 * Maps service capabilities between the database entities (capability, its nodes, and each node's
 * typed addresses) and the REST model, and carries out the read, replace, patch and delete
 * operations on them. Public methods look capabilities up by key through the Spring Data
 * repository, change the managed entity, save it, and convert the result with toRestModel. There
 * are two write styles. saveOrUpdateCapability overwrites every scalar field and rebuilds the node
 * list, while patchCapability keeps stored values wherever the incoming value is blank and matches
 * nodes by name and addresses by type. Every node and address entity is built with a
 * back-reference to its parent.
 */
package com.elberen.vcf.lcm.fleet.build.serviceregistry.service;

import com.elberen.vcf.lcm.build.common.util.PagingUtil;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.PageMetadata;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilities;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapability;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilityNode;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilityNodeAddressesInner;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpec;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpecs;
import com.elberen.vcf.lcm.fleet.build.exception.CapabilityNotFoundException;
import com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.CapabilityRepository;
import com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity.CapabilityAddressTypeEnum;
import com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity.CapabilityEntity;
import com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity.CapabilityNodeAddressEntity;
import com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity.CapabilityNodeEntity;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service capabilities repository class used for data access to the service capabilities
 * (interaction with the DB)
 */
@Slf4j
@Repository
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"capabilityRepository", "pagingUtil"}))
public class CapabilityRepo {

    // Lookups by key return a list, and every caller here uses only its first element.
    private final CapabilityRepository capabilityRepository;
    // Turns the caller's optional page number and size into a Spring page request, and maps
    // Spring's zero-based page index back to the number reported to the caller.
    private final PagingUtil pagingUtil;


    // A null page number or size is passed on as an empty Optional, so PagingUtil decides the
    // defaults.
    @Transactional(readOnly = true)
    public ServiceCapabilities getCapabilities(Integer pageNumber, Integer pageSize) {

        Pageable springPageable = pagingUtil.getSpringPageRequest(
                Optional.ofNullable(pageNumber), Optional.ofNullable(pageSize));
        Page<CapabilityEntity> srPage = capabilityRepository.findAll(springPageable);

        PageMetadata pageMetadata = new PageMetadata();
        pageMetadata.setPageNumber(pagingUtil.getUserPageNumber(srPage.getNumber()));
        pageMetadata.setPageSize(srPage.getSize());
        // Spring reports the total as a long, and it is narrowed to int here, so a count above
        // Integer.MAX_VALUE would wrap.
        pageMetadata.setTotalElements((int) srPage.getTotalElements());
        pageMetadata.setTotalPages(srPage.getTotalPages());

        // Only the entities of the requested page are converted, each through toRestModel, so a
        // capability with no nodes comes back with a null node list.
        List<ServiceCapability> services = srPage.stream().map(this::toRestModel).toList();
        return ServiceCapabilities.builder()
                .services(services)
                .pageMetadata(pageMetadata)
                .build();
    }


    @Transactional(readOnly = true)
    public ServiceCapability getCapability(String capabilityKey) {
        // A null key fails here with NullPointerException before any query, and an unknown key
        // raises CapabilityNotFoundException from getCapabilityEntity.
        Objects.requireNonNull(capabilityKey);
        return toRestModel(getCapabilityEntity(capabilityKey));
    }


    // Scalar fields take the new value only when it is non-blank (see patchField). Nodes named in
    // the spec are patched or appended by name, and stored nodes absent from the spec stay
    // untouched. For example, a spec carrying only version "2.0" changes the version and leaves
    // name, type, port and all nodes as stored.
    @Transactional
    public ServiceCapability patchCapability(String capabilityKey, ServiceCapabilitySpec capabilitySpec) {

        CapabilityEntity existingCapability = getCapabilityEntity(capabilityKey);

        // A null or empty node list in the spec skips node handling entirely.
        patchNodes(existingCapability.getNodes(), capabilitySpec.getNodes(), existingCapability);
        existingCapability.setName(patchField(capabilitySpec.getName(), existingCapability.getName()));
        existingCapability.setType(patchField(capabilitySpec.getType(), existingCapability.getType()));
        existingCapability.setOidcConfigUrl(patchField(capabilitySpec.getOidcConfigUrl(), existingCapability.getOidcConfigUrl()));
        existingCapability.setVersion(patchField(capabilitySpec.getVersion(), existingCapability.getVersion()));
        existingCapability.setBasePath(patchField(capabilitySpec.getBasePath(), existingCapability.getBasePath()));
        existingCapability.setPort(patchField(capabilitySpec.getPort(), existingCapability.getPort()));

        capabilityRepository.save(existingCapability);

        return toRestModel(existingCapability);
    }


    // All specs are written in one transaction, each through saveOrUpdateCapability keyed by its
    // own spec key. The result carries no page metadata.
    @Transactional
    public ServiceCapabilities updateCapabilities(ServiceCapabilitySpecs capabilitySpecs) {
        List<ServiceCapability> updatedCapabilities =
                capabilitySpecs.getServices().stream()
                                     .map(spec -> saveOrUpdateCapability(spec.getKey(), spec))
                                     .toList();
        return ServiceCapabilities.builder().services(updatedCapabilities).build();
    }


    // Full replace. If the key exists, every scalar field is overwritten with the spec's value,
    // null ones included, and the node list is rebuilt. Otherwise a new entity is built from the
    // spec.
    @Transactional
    public ServiceCapability saveOrUpdateCapability(String capabilityKey, ServiceCapabilitySpec capabilitySpec) {
        Objects.requireNonNull(capabilityKey);

        List<CapabilityEntity> existingCapability = capabilityRepository.findByCapabilityKey(capabilityKey);

        CapabilityEntity capabilityEntity;
        if (CollectionUtils.isNotEmpty(existingCapability)) {
            capabilityEntity = mergeCapabilities(existingCapability.getFirst(), capabilitySpec);
        } else {
            // The new entity's key is taken from the spec, not from capabilityKey.
            capabilityEntity = toEntity(capabilitySpec);
        }

        capabilityRepository.save(capabilityEntity);
        return toRestModel(capabilityEntity);
    }


    @Transactional
    public void deleteAllCapabilities() {
        capabilityRepository.deleteAll();
    }


    @Transactional
    public void deleteCapability(String capabilityKey) {
        // Removes by key without a prior lookup, unlike getCapability and patchCapability.
        capabilityRepository.removeByCapabilityKey(capabilityKey);
    }




    // Shared lookup for read and patch. When several entities share the key, the first one
    // returned wins. When none is found, the key is logged and CapabilityNotFoundException is
    // thrown.
    protected CapabilityEntity getCapabilityEntity(String capabilityKey) {
        List<CapabilityEntity> existingCapability = capabilityRepository.findByCapabilityKey(capabilityKey);
        if (CollectionUtils.isEmpty(existingCapability)) {
            log.error("Cannot find capability with key: {}", capabilityKey);
            throw new CapabilityNotFoundException(capabilityKey);
        }
        return existingCapability.getFirst();
    }


    // An existing node with the same name is patched in place, and an unmatched name is appended
    // as a new entity linked to the capability. Collectors.toMap throws IllegalStateException if
    // two stored nodes share a name. Example: stored nodes a and b with spec nodes b and c leave a
    // unchanged, patch b and add c.
    private void patchNodes(List<CapabilityNodeEntity> existingNodes, List<ServiceCapabilityNode> newNodes, CapabilityEntity capabilityEntity) {

        if (CollectionUtils.isNotEmpty(newNodes)) {
            Map<String, CapabilityNodeEntity> nodesToBePatchedMap = existingNodes.stream()
                    .collect(Collectors.toMap(CapabilityNodeEntity::getName, Function.identity()));

            for (ServiceCapabilityNode newNode : newNodes) {
                CapabilityNodeEntity existingNode = nodesToBePatchedMap.get(newNode.getName());
                if (existingNode != null) {
                    patchNode(existingNode, newNode);
                } else {
                    existingNodes.add(toEntity(newNode, capabilityEntity));
                }
            }
        }
    }


    private CapabilityEntity mergeCapabilities(CapabilityEntity capabilityEntity, ServiceCapabilitySpec capabilitySpec) {

        capabilityEntity.setName(capabilitySpec.getName());
        capabilityEntity.setType(capabilitySpec.getType());
        capabilityEntity.setOidcConfigUrl(capabilitySpec.getOidcConfigUrl());
        capabilityEntity.setVersion(capabilitySpec.getVersion());
        capabilityEntity.setBasePath(capabilitySpec.getBasePath());
        capabilityEntity.setPort(capabilitySpec.getPort());

        // merge the nodes and return the updated entity
        mergeNodes(capabilityEntity.getNodes(), capabilitySpec.getNodes(), capabilityEntity);

        return capabilityEntity;
    }


    // The existing list is cleared and refilled in place, so the entity keeps the same collection
    // instance. A spec with no nodes leaves that list empty.
    private void mergeNodes(List<CapabilityNodeEntity> existingEntities, List<ServiceCapabilityNode> newNodes, CapabilityEntity capabilityEntity) {

        if (CollectionUtils.isNotEmpty(existingEntities)) {
            existingEntities.clear();
        }

        if (CollectionUtils.isNotEmpty(newNodes)) {
            newNodes.forEach(node -> existingEntities.add(toEntity(node, capabilityEntity)));
        }
    }


    // The name cannot change here because the node was matched by that same name, and the base URL
    // is not patched, so in effect only addresses change.
    private CapabilityNodeEntity patchNode(CapabilityNodeEntity nodeEntity, ServiceCapabilityNode node) {

        List<CapabilityNodeAddressEntity> existingAddresses = nodeEntity.getAddresses();

        patchAddresses(existingAddresses, node.getAddresses(), nodeEntity);

        nodeEntity.setName(patchField(node.getName(), nodeEntity.getName()));

        return nodeEntity;
    }


    private void patchAddresses(List<CapabilityNodeAddressEntity> existingAddresses, List<ServiceCapabilityNodeAddressesInner> newAddresses,
                                CapabilityNodeEntity nodeEntity) {
        for (ServiceCapabilityNodeAddressesInner newAddress : newAddresses) {
            // The type is mapped by its upper-cased constant name, so an API type with no matching
            // CapabilityAddressTypeEnum constant throws IllegalArgumentException.
            CapabilityAddressTypeEnum addressType = CapabilityAddressTypeEnum.valueOf(newAddress.getType().name().toUpperCase());
            // Addresses match by type, and only the first stored address of that type is updated,
            // and only when the new value is non-blank. A type not yet stored is appended with the
            // node as its parent.
            Optional<CapabilityNodeAddressEntity> existingAddress = existingAddresses.stream()
                    .filter(existingAddr -> existingAddr.getType().equals(addressType))
                    .findFirst();
            if (existingAddress.isPresent()) {
                existingAddress.get().setAddress(patchField(newAddress.getValue(), existingAddress.get().getAddress()));
            } else {
                existingAddresses.add(
                        CapabilityNodeAddressEntity
                                .builder()
                                .type(addressType)
                                .address(newAddress.getValue())
                                .nodeEntity(nodeEntity)
                                .build());
            }

        }
    }


    // Builds the REST view without certificates; CapabilityServiceImpl adds those from the
    // certificate store.
    private ServiceCapability toRestModel(CapabilityEntity capabilityEntity) {
        return ServiceCapability
                .builder()
                .name(capabilityEntity.getName())
                .type(capabilityEntity.getType())
                .key(capabilityEntity.getCapabilityKey())
                .oidcConfigUrl(capabilityEntity.getOidcConfigUrl())
                .version(capabilityEntity.getVersion())
                .basePath(capabilityEntity.getBasePath())
                .port(capabilityEntity.getPort())
                .nodes(nodesToRestModel(capabilityEntity.getNodes()))
                .build();
    }


    private List<ServiceCapabilityNode> nodesToRestModel(List<CapabilityNodeEntity> nodeEntities) {
        if (CollectionUtils.isNotEmpty(nodeEntities)) {
            return nodeEntities.stream().map(this::nodeToRestModel).collect(Collectors.toList());
        }
        // Returns null rather than an empty list for a capability with no nodes, so callers must
        // handle a null node list.
        return null;
    }


    // Each address type is mapped through the entity type's toString, which must match a TypeEnum
    // constant name exactly. The result is then ordered in reverse TypeEnum declaration order.
    private ServiceCapabilityNode nodeToRestModel(CapabilityNodeEntity nodeEntity) {
        // sorting in descending order
        List<ServiceCapabilityNodeAddressesInner> nodeAddresses = nodeEntity.getAddresses().stream()
                .map(address -> ServiceCapabilityNodeAddressesInner
                        .builder()
                        .type(ServiceCapabilityNodeAddressesInner.TypeEnum.valueOf(address.getType().toString()))
                        .value(address.getAddress())
                        .build())
                .sorted(Comparator.comparing(ServiceCapabilityNodeAddressesInner::getType).reversed())
                .toList();

        return ServiceCapabilityNode
                .builder()
                .name(nodeEntity.getName())
                .addresses(nodeAddresses)
                .baseUrl(nodeEntity.getBaseUrl())
                .build();
    }


    // Builds a new entity whose nodes are mapped through toEntity(node, capability). With no nodes
    // in the spec, the entity gets an empty list rather than null.
    private CapabilityEntity toEntity(ServiceCapabilitySpec capabilitySpec) {

        CapabilityEntity capabilityEntity = CapabilityEntity.builder()
                .capabilityKey(capabilitySpec.getKey())
                .type(capabilitySpec.getType())
                .name(capabilitySpec.getName())
                .oidcConfigUrl(capabilitySpec.getOidcConfigUrl())
                .version(capabilitySpec.getVersion())
                .basePath(capabilitySpec.getBasePath())
                .port(capabilitySpec.getPort())
                .build();

        List<CapabilityNodeEntity> nodeEntities = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(capabilitySpec.getNodes())) {
            nodeEntities = capabilitySpec.getNodes().stream()
                    .map(node -> toEntity(node, capabilityEntity))
                    .toList();
        }

        capabilityEntity.setNodes(nodeEntities);

        return capabilityEntity;
    }


    // Each address gets this node as its parent. The type conversion upper-cases the API value's
    // toString, so the result must name a CapabilityAddressTypeEnum constant.
    private CapabilityNodeEntity toEntity(ServiceCapabilityNode node, CapabilityEntity capability) {

        // define the node entity first without the addresses
        CapabilityNodeEntity nodeEntity = CapabilityNodeEntity.builder()
                .name(node.getName())
                .baseUrl(node.getBaseUrl())
                .capabilityEntity(capability)
                .build();

        List<CapabilityNodeAddressEntity> addressEntities = node.getAddresses().stream().map(
                        address -> CapabilityNodeAddressEntity.builder()
                                .address(address.getValue())
                                .type(CapabilityAddressTypeEnum.valueOf(address.getType().toString().toUpperCase()))
                                .nodeEntity(nodeEntity)
                                .build())
                .toList();

        nodeEntity.setAddresses(addressEntities);

        return nodeEntity;
    }


    // Keeps the stored value when the new one is null, empty or whitespace only. For example,
    // patchField(" ", "v1") returns "v1" and patchField("v2", "v1") returns "v2", so a patch can
    // never clear a field.
    private String patchField(String newValue, String oldValue) {
        if (StringUtils.isNotBlank(newValue)) {
            return newValue;
        } else {
            return oldValue;
        }
    }


}
