/*
 * Wraps CapabilityRepo and keeps node certificates in a separate certificate store, keyed by
 * capability key and node name. Writes first send the incoming certificates to the store and then
 * persist the capability. Reads and write results pass through populateNodesCertificates, which
 * fills each node's certificate list from the store. Deletes build the certificate keys from the
 * stored capabilities before removing rows. Only a node's first certificate is stored, and a node
 * gets it back as a single-element list.
 */
package com.elberen.vcf.lcm.fleet.build.serviceregistry.service;

import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilities;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapability;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilityNode;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpec;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpecs;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertificateManagementService;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Service capabilities service API implementation
 */
@Slf4j
@Component
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"capabilityRepo", "certificateManagementService"}))
public class CapabilityServiceImpl implements CapabilityService {

    private final CapabilityRepo capabilityRepo;
    // Holds certificates outside the database; every key passed to it here comes from
    // buildNodeCertKey.
    private final CertificateManagementService certificateManagementService;

    @Override
    public ServiceCapabilities getCapabilities(Integer pageNumber, Integer pageSize) {
        // node certificates are kept in the cert store, keyed by service key and node name;
        // after reading the capabilities from the DB they are set on the corresponding nodes
        ServiceCapabilities capabilities = capabilityRepo.getCapabilities(pageNumber, pageSize);

        // An empty page skips all certificate lookups.
        if (capabilities != null && !CollectionUtils.isEmpty(capabilities.getServices())) {
            capabilities.getServices().forEach(this::populateNodesCertificates);
        }

        return capabilities;
    }


    @Override
    public ServiceCapabilities registerCapabilities(ServiceCapabilitySpecs capabilitySpecs) {
        // Registering and bulk updating are the same operation: existing keys are overwritten and
        // new ones created.
        return updateCapabilities(capabilitySpecs);
    }


    /**
     * bulk update/save service capability specs provided in an array list
     *
     */
    @Override
    public ServiceCapabilities updateCapabilities(ServiceCapabilitySpecs capabilitySpecs) {

        Map<String, String> nodeIdToCertMap = new HashMap<>();

        // Null or empty input returns null instead of an empty result and touches neither the
        // certificate store nor the database.
        if (capabilitySpecs == null || CollectionUtils.isEmpty(capabilitySpecs.getServices())) {
            log.info("Provided list of capability services is empty");
            return null;
        }
        capabilitySpecs.getServices().forEach(capabilitySpec -> {
            if (CollectionUtils.isNotEmpty(capabilitySpec.getNodes())) {
                capabilitySpec.getNodes().forEach(node -> {
                    if (CollectionUtils.isNotEmpty(node.getCertificates())) {
                        // A later spec with the same capability key and node name overwrites the
                        // earlier map entry.
                        nodeIdToCertMap.put(
                                buildNodeCertKey(capabilitySpec.getKey(), node.getName()),
                                node.getCertificates().getFirst());
                    }
                });
            }
        });

        // persist the certificates of the incoming capability specs
        certificateManagementService.addOrUpdateCertificates(nodeIdToCertMap);

        // after obtaining data from DB, populate the node certificates and return the result
        return populateNodesCertificates(capabilityRepo.updateCapabilities(capabilitySpecs));
    }


    // Certificate keys use the spec's own key, while the database lookup uses capabilityKey.
    @Override
    public ServiceCapability updateCapability(String capabilityKey, ServiceCapabilitySpec capabilitySpec) {

        // update the certificates in the cert store
        updateNodesCertificate(capabilitySpec);

        // after obtaining data from DB, populate the node certificates and return the result
        return populateNodesCertificates(capabilityRepo.saveOrUpdateCapability(capabilityKey, capabilitySpec));
    }


    @Override
    public ServiceCapability getCapability(String capabilityKey) {
        // An unknown key throws CapabilityNotFoundException from the repo.
        ServiceCapability capability = capabilityRepo.getCapability(capabilityKey);
        return populateNodesCertificates(capability);
    }


    @Override
    public ServiceCapability patchCapability(String capabilityKey, ServiceCapabilitySpec capabilitySpec) {

        // same as updating a capability: update the certs in the cert store, then patch the capability in the DB
        updateNodesCertificate(capabilitySpec);

        // after obtaining data from DB, populate the node certificates and return the result
        return populateNodesCertificates(capabilityRepo.patchCapability(capabilityKey, capabilitySpec));
    }


    // Works through the stored capabilities in page-sized batches so the certificate keys of each
    // one are collected. Each pass reads the default page, deletes those nodes' certificates,
    // deletes those capabilities and reads again, until a page comes back empty. The closing
    // deleteAll then removes any rows still left.
    @Override
    public void deleteAllCapabilities() {

        // the cert keys of the certificates to delete are built from the capabilities stored in the DB
        ServiceCapabilities capabilities = capabilityRepo.getCapabilities(null, null);

        while (capabilities != null && CollectionUtils.isNotEmpty(capabilities.getServices())) {
            List<String> nodeCertificatesToDelete = new ArrayList<>();
            capabilities.getServices().forEach(
                    capability -> nodeCertificatesToDelete.addAll(getNodeCertKeysToDelete(capability))
            );
            certificateManagementService.deleteCertificates(nodeCertificatesToDelete);
            capabilities.getServices().forEach(capability -> capabilityRepo.deleteCapability(capability.getKey()));
            capabilities = capabilityRepo.getCapabilities(null, null);
        }

        capabilityRepo.deleteAllCapabilities();
    }


    @Override
    public void deleteCapability(String capabilityKey) {
        // The lookup throws for an unknown key, so nothing is deleted then, and certificates are
        // removed before the row.
        ServiceCapability capability = capabilityRepo.getCapability(capabilityKey);
        certificateManagementService.deleteCertificates(getNodeCertKeysToDelete(capability));
        capabilityRepo.deleteCapability(capabilityKey);
    }


    private ServiceCapabilities populateNodesCertificates(ServiceCapabilities capabilities) {
        // Relies on a non-null services list, which the repo's bulk update always builds.
        capabilities.getServices().forEach(this::populateNodesCertificates);
        return capabilities;
    }


    private ServiceCapability populateNodesCertificates(ServiceCapability service) {
        if (service != null && !CollectionUtils.isEmpty(service.getNodes())) {
            service.getNodes().forEach(node -> {
                String nodeId = buildNodeCertKey(service.getKey(), node.getName());
                String certificate = certificateManagementService.getCertificate(nodeId);
                // A node with no stored certificate keeps its certificates unset, since
                // toRestModel sets none.
                if (!StringUtils.isBlank(certificate)) {
                    node.setCertificates(List.of(certificate));
                }
            });
        }
        return service;
    }


    // Unlike the bulk path, each node certificate is stored with its own call, and nodes without
    // certificates leave their store entry untouched.
    private void updateNodesCertificate(ServiceCapabilitySpec capabilitySpec) {
        if (capabilitySpec != null && CollectionUtils.isNotEmpty(capabilitySpec.getNodes())) {
            List<ServiceCapabilityNode> nodes = capabilitySpec.getNodes();
            nodes.forEach(node -> {
                if (CollectionUtils.isNotEmpty(node.getCertificates())) {
                    String serviceNodePair = buildNodeCertKey(capabilitySpec.getKey(), node.getName());
                    certificateManagementService.addOrUpdateCertificate(serviceNodePair, node.getCertificates().getFirst());
                }
            });
        }
    }


    private List<String> getNodeCertKeysToDelete(ServiceCapability capabilitySpec) {
        // Returns an empty list for a null capability or one without nodes, so no certificates are
        // deleted for it.
        if (capabilitySpec != null && CollectionUtils.isNotEmpty(capabilitySpec.getNodes())) {
            List<ServiceCapabilityNode> nodes = capabilitySpec.getNodes();
            return nodes.stream().map(node -> buildNodeCertKey(capabilitySpec.getKey(), node.getName())).toList();
        }
        return new ArrayList<>();
    }


    private String buildNodeCertKey(String capabilityKey, String nodeName) {
        // Joins key and node name with a dot and turns each whitespace character into an
        // underscore. For example, key "auth" and node "node 1" give "auth.node_1", and a null
        // part becomes the text "null".
        return (capabilityKey + "." + nodeName).replaceAll("\\s", "_");
    }


}
