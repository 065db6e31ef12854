/*
 * Wraps the component repository so that callers also get certificate data, which is kept in the
 * certificate management service rather than next to the component records. Read methods fetch
 * components from the repository and then fill in the component certificate, the vCenter SSL
 * thumbprint and the VSP cluster certificate in place. The save path first stores any certificates
 * carried by the incoming components, then hands the same list to the repository, both inside one
 * lock. Delete removes the stored certificate before the component row.
 */
package com.elberen.vcf.lcm.fleet.build.service.repo;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatuses;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.Nodes;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.repository.entity.ComponentEntity;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertificateManagementService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class ComponentRepoWrapper {
    /**
     * Guards saveOrUpdateComponents on this bean instance, so one certificate write and its
     * repository save finish before another call starts.
     */
    private final Object COMPONENTS_UPDATE_LOCK = new Object();

    private final ComponentRepo componentRepo;
    private final CertificateManagementService certificateManagementService;

    public Component findByComponentId(UUID componentId) {
        // If the repository returns null, populateCertificates passes the null through and no
        // certificate lookup happens.
        return populateCertificates(componentRepo.findByComponentId(componentId));
    }

    /**
     * The certificate is deleted first, so if that call throws, the component row is left in
     * place.
     */
    public void deleteComponent(UUID componentId) {
        certificateManagementService.deleteCertificate(componentId.toString());
        componentRepo.deleteComponent(componentId);
    }

    public ComponentStatus findComponentStatusByComponentId(UUID componentId) {
        return componentRepo.findComponentStatusByComponentId(componentId);
    }

    public ComponentStatuses findComponentStatusesByComponentIds(List<UUID> componentIds) {
        return componentRepo.findComponentStatusesByComponentIds(componentIds);
    }

    public ComponentConfig findComponentConfigByComponentId(UUID componentId) {
        return componentRepo.findComponentConfigByComponentId(componentId);
    }

    public java.util.Optional<ComponentConfig> findComponentConfigByComponentIdOptional(UUID componentId) {
        return componentRepo.findComponentConfigByComponentIdOptional(componentId);
    }

    public java.util.Optional<Component> findByComponentIdOptional(UUID componentId) {
        Optional<Component> component = componentRepo.findByComponentIdOptional(componentId);
        // Certificates are looked up only when a component is present; an empty Optional stays
        // empty.
        return component.map(this::populateCertificates);
    }

    public java.util.Optional<Component> findFirstByFqdnAndComponentType(String fqdn, String componentType) {
        java.util.Optional<Component> component = componentRepo.findFirstByFqdnAndComponentType(fqdn, componentType);
        return component.map(this::populateCertificates);
    }

    public java.util.Optional<Component> findFirstByComponentType(String componentType) {
        java.util.Optional<Component> component = componentRepo.findFirstByComponentType(componentType);
        return component.map(this::populateCertificates);
    }

    public Components queryComponents(ComponentsQuery query) {
        return queryComponents(query, true);
    }

    /**
     * Passing false skips all certificate-service calls, which is up to three lookups per
     * component. When true, populateCertificates changes each component in the returned page in
     * place, so its return value can be ignored.
     */
    public Components queryComponents(ComponentsQuery query, boolean includeCertificates) {
        Components components = componentRepo.queryComponents(query);
        if (includeCertificates) {
            components.getComponents().forEach(this::populateCertificates);
        }
        return components;
    }

    public Nodes queryNodes(UUID componentId, Set<String> nodeTypes,
                            Integer pageNumber, Integer pageSize) {
        return componentRepo.queryNodes(componentId, nodeTypes, pageNumber, pageSize);
    }

    public List<Component> getAllComponents() {
        List<Component> components = componentRepo.getAllComponents();
        // Fills certificates in place on the same list the repository returned.
        components.forEach(this::populateCertificates);
        return components;
    }

    public void saveOrUpdateComponents(List<com.elberen.vcf.lcm.sddc.build.api.client.model.Component> components,
                                       UUID sddcLcmId,
                                       Map<UUID, com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig> componentsConfigs,
                                       com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatuses componentStatuses) {

        // Passes a new, empty, mutable map for new node IDs, so the full overload always gets a
        // non-null map.
        saveOrUpdateComponents(components, sddcLcmId, new HashMap<>(), componentsConfigs, componentStatuses);
    }

    public void saveOrUpdateComponents(List<com.elberen.vcf.lcm.sddc.build.api.client.model.Component> components,
                                       UUID sddcLcmId,
                                       Map<UUID, Map<UUID, UUID>> componentNewNodeSddcLcmIds,
                                       Map<UUID, com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig> componentsConfigs,
                                       com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatuses componentStatuses) {

        // A null or empty list returns before taking the lock, so no certificate or repository
        // call is made.
        if (CollectionUtils.isEmpty(components)) {
            log.debug("No components to save or update");
            return;
        }

        synchronized (COMPONENTS_UPDATE_LOCK) {
            // Certificates are stored before the components are saved.
            saveCertificates(components);

            componentRepo.saveOrUpdateComponents(components, sddcLcmId, componentNewNodeSddcLcmIds, componentsConfigs, componentStatuses);
        }
    }

    /**
     * Certificates are keyed by ID strings. The component certificate uses the component ID, and
     * the VSP cluster certificate uses the cluster's ID. The vCenter gets a thumbprint rather than
     * a certificate, looked up by the vCenter's ID. Nested vCenter and VSP cluster objects are
     * filled only when present. The component is changed in place and returned, which lets it be
     * used in Optional.map.
     */
    private Component populateCertificates(Component component) {
        if (component == null) {
            return null;
        }

        String componentCert = certificateManagementService.getCertificate(component.getId().toString());
        component.setCertificate(componentCert);

        if (component.getVcenter() != null) {
            String vcThumbprint = certificateManagementService.getThumbprint(component.getVcenter().getId());
            component.getVcenter().setSslThumbprint(vcThumbprint);
        }

        if (component.getVspCluster() != null) {
            String vspCert = certificateManagementService.getCertificate(component.getVspCluster().getId());
            component.getVspCluster().setCertificate(vspCert);
        }

        return component;
    }

    private void saveCertificates(List<com.elberen.vcf.lcm.sddc.build.api.client.model.Component> components) {
        if (CollectionUtils.isEmpty(components)) {
            return;
        }

        // Components with a null ID or a blank certificate are left out, so their stored
        // certificates stay unchanged. Collectors.toMap throws IllegalStateException if two
        // components with the same ID both carry a certificate. If nothing qualifies, an empty map
        // is passed on.
        Map<String, String> componentIdToCertMap = components.stream()
                .filter(component -> component.getId() != null)
                .filter(component -> StringUtils.isNotBlank(component.getCertificate()))
                .collect(Collectors.toMap(component -> component.getId().toString(), component -> component.getCertificate()));

        certificateManagementService.addOrUpdateCertificates(componentIdToCertMap);
    }

    /**
     * Exposes ComponentRepo's static specifications so callers outside this package can build
     * component filters.
     */
    public static Specification<ComponentEntity> bySddcLcmId(UUID sddcLcmId) {
        return ComponentRepo.bySddcLcmId(sddcLcmId);
    }

    public static Specification<ComponentEntity> byComponentType(Set<ComponentType> componentTypes) {
        return ComponentRepo.byComponentType(componentTypes);
    }
}
