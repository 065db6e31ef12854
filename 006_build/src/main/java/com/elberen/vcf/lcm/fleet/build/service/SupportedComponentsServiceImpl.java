/*
 * Returns the component types supported by the system's deployment flavor, read from the stored
 * system info. A fixed table maps each known flavor to its list of types, each carrying its type
 * value and a description from ComponentTypeDescriptionUtil. The VVF flavor supports only
 * OPS_LOGS, the VCF flavor supports seven types, and any other flavor raises
 * NoComponentsForDeploymentFlavorException.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.api.model.SupportedComponentType;
import com.elberen.vcf.lcm.fleet.build.exception.NoComponentsForDeploymentFlavorException;
import com.elberen.vcf.lcm.fleet.build.model.SystemInfo;
import com.elberen.vcf.lcm.fleet.build.service.repo.SystemInfoRepo;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentTypeDescriptionUtil;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class SupportedComponentsServiceImpl implements SupportedComponentsService {
    private final SystemInfoRepo systemInfoRepo;
    private final ComponentTypeDescriptionUtil componentTypeDescriptionUtil;

    @Override
    public List<SupportedComponentType> getSupportedComponentTypes() {
        log.trace("Fetching all supported component types");
        // The flavor is read from system info on every call, so a change to the stored flavor
        // takes effect on the next request.
        SystemInfo systemInfo = systemInfoRepo.getSystemInfo();
        String deploymentFlavor = systemInfo.deploymentFlavor();
        List<SupportedComponentType> supportedTypes = getSupportedComponentsForDeploymentFlavor(deploymentFlavor);
        log.trace("Found {} supported component types for deployment flavor {}", supportedTypes.size(), deploymentFlavor);
        return supportedTypes;
    }

    private List<SupportedComponentType> getSupportedComponentsForDeploymentFlavor(final String deploymentFlavor) {
        // The table is rebuilt on each call, which also fetches every description again.
        Map<String, List<SupportedComponentType>> supportedComponentsPerDeploymentFlavor = getSupportedComponentsPerDeploymentFlavor();
        // A flavor missing from the table is reported as an exception rather than an empty list;
        // because the table comes from Map.of, a null flavor makes containsKey throw
        // NullPointerException instead.
        if (!supportedComponentsPerDeploymentFlavor.containsKey(deploymentFlavor)) {
            log.error("Could not find supported components for deployment flavor {}", deploymentFlavor);
            throw new NoComponentsForDeploymentFlavorException(deploymentFlavor);
        }
        return supportedComponentsPerDeploymentFlavor.get(deploymentFlavor);
    }

    private Map<String, List<SupportedComponentType>> getSupportedComponentsPerDeploymentFlavor() {
        // Flavor names are matched exactly, so case matters; the list order is the order returned
        // to callers.
        return Map.of(
                DeploymentFlavor.VVF, List.of(
                        toSupportedComponentType(ComponentType.OPS_LOGS)),
                DeploymentFlavor.VCF, List.of(
                        toSupportedComponentType(ComponentType.OPS_LOGS),
                        toSupportedComponentType(ComponentType.OPS_DATA_PLATFORM),
                        toSupportedComponentType(ComponentType.OPS_NETWORKS),
                        toSupportedComponentType(ComponentType.VIDB),
                        toSupportedComponentType(ComponentType.SALT),
                        toSupportedComponentType(ComponentType.VCFA),
                        toSupportedComponentType(ComponentType.VCF_FLEET_DEPOT)
                )
        );
    }

    /**
     * The type value and the description lookup both use componentType.getValue().
     */
    private SupportedComponentType toSupportedComponentType(final ComponentType componentType) {
        return SupportedComponentType.builder()
                .componentType(componentType.getValue())
                .componentTypeDescription(componentTypeDescriptionUtil.getComponentTypeDescription(componentType.getValue()))
                .build();
    }

    /**
     * Flavor names used as keys of the supported components table; they must match the
     * deploymentFlavor strings stored in system info.
     */
    static class DeploymentFlavor {
        public static final String VVF = "VVF";
        public static final String VCF = "VCF";
    }
}
