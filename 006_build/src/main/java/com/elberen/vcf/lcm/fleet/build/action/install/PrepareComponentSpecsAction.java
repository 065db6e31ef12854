package com.elberen.vcf.lcm.fleet.build.action.install;

import static java.util.Objects.nonNull;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.api.model.MetricsStoreConfigSpec;
import com.elberen.vcf.lcm.build.api.model.OpsDataPlatformConfigSpec;
import com.elberen.vcf.lcm.build.api.model.VcfaConfigSpec;
import com.elberen.vcf.lcm.build.common.util.MapToObjectUtil;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddress;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.NetworkUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class PrepareComponentSpecsAction extends AbstractSyncStep<PrepareComponentSpecsAction.Input,
        PrepareComponentSpecsAction.Output> {
    public static final String TASK_NAME = "PREPARE_COMPONENT_SPECS_TASK";
    /**
     * This constant duplicates the property default and is not read by this class.
     */
    private static final String DEFAULT_VCD_MIGRATOR_SIZE = "small";

    @Value("${vcd.migrator.default.size:small}")
    private String vcdMigratorDefaultSize;

    private final NetworkUtil networkUtil;

    public PrepareComponentSpecsAction(NetworkUtil networkUtil) {
        super(TASK_NAME);
        this.networkUtil = networkUtil;
    }

    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        ComponentSpecs componentSpecs;
    }

    @Data
    @Builder
    public static class Output {
        ComponentSpecs componentSpecs;
    }

    @Override
    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    protected Output execute(Input input) {
        log.info("Preparing component specifications");
        PluginUtils.checkNullParam(input.componentSpecs, "Component specs");
        PluginUtils.checkNullParam(input.componentSpecs.getComponentSpecs(), "Component specs");
        ComponentSpecs componentSpecs = input.componentSpecs;
        // The bound is re-read on every pass, so specs appended inside the loop (metrics store,
        // VCD Migrator) are visited too; they are not OPS_DATA_PLATFORM or VCFA, so they add
        // nothing further. Switching to an enhanced for loop would throw
        // ConcurrentModificationException on the first append.
        for (int i = 0; i < componentSpecs.getComponentSpecs().size(); i++) {
            final ComponentSpec spec = componentSpecs.getComponentSpecs().get(i);
            if (spec instanceof VspComponentSpec vspComponentSpec) {
                if (ComponentType.OPS_DATA_PLATFORM.name().equalsIgnoreCase(vspComponentSpec.getComponentType())) {
                    // Add METRICS_STORE deployment to components as a dependency of Ops Data Platform
                    log.info("OPS_DATA_PLATFORM component detected, adding VCFMS_METRICS_STORE as a dependency");
                    final VspComponentSpec metricsStoreComponentSpec = buildMetricsStoreComponentSpec(vspComponentSpec);
                    // The list must be mutable, since this appends to the caller's list in place;
                    // the same ComponentSpecs object is returned in the output.
                    componentSpecs.getComponentSpecs().add(metricsStoreComponentSpec);

                } else if (ComponentType.VCFA.name().equalsIgnoreCase(vspComponentSpec.getComponentType())) {
                    // Attempt populating the configSpec size if missing with regular size
                    populateConfigSpecSizeIfMissing(vspComponentSpec);
                    // Attempt populating the vcf cluster size with same value as actual configSpec size
                    populateVcfClusterSizeIfMissing(vspComponentSpec);
                    // If vcf cluster is present and the version is missing, try to populate it
                    populateVcfaVspClusterVersion(vspComponentSpec);
                    // Deploy/bootstrap VCFA only, and then add VCD Migrator
                    // Extract VCD Migrator spec from VCFA configSpec if present (Day-0 scenario)
                    VspComponentSpec vcdMigratorComponentSpec = removeVcdMigratorSpecFromVcfaConfig(vspComponentSpec);

                    // A null result means either no configSpec or no VCD_MIGRATOR key; both fall
                    // through to the default spec, which throws if the VCFA version is blank or
                    // yields no release version.
                    if (vcdMigratorComponentSpec != null) {
                        // VCD Migrator spec found in VCFA config (Day-0 deployment)
                        // Use the provided spec and add it to the main component specs
                        log.info("VCD Migrator spec found in VCFA config (Day-0 deployment), using provided spec");
                        componentSpecs.getComponentSpecs().add(vcdMigratorComponentSpec);
                    } else {
                        // VCD Migrator spec not found in VCFA config (Day-N deployment)
                        // Build default VCD Migrator spec and add it
                        log.info("VCD Migrator spec not found in VCFA config (Day-N deployment), building default VCD Migrator spec");
                        vcdMigratorComponentSpec = buildVcdMigratorComponentSpec(vspComponentSpec);
                        componentSpecs.getComponentSpecs().add(vcdMigratorComponentSpec);
                    }

                }
            } else if (spec instanceof OvaComponentSpec ovaComponentSpec) {
                if (ComponentType.OPS_NETWORKS.name().equalsIgnoreCase(ovaComponentSpec.getComponentType())) {
                    // A null node list is treated as empty, so OPS_NETWORKS with no nodes passes
                    // through unchanged.
                    for (OvaNodeSpec ovaNodeSpec : CollectionUtils.emptyIfNull(ovaComponentSpec.getNodeSpecs())) {
                        // If fqdn is set, replace it with its IPv4 address so only IPv4 is sent as part of the
                        // payload.
                        if (ovaNodeSpec.getDeploymentSpec() != null
                                && StringUtils.isNotBlank(ovaNodeSpec.getDeploymentSpec().getFqdn())) {
                            log.debug("Resolving FQDN {} set on 'fqdn' property to IPv4 for OPS_NETWORKS",
                                    ovaNodeSpec.getDeploymentSpec().getFqdn());
                            // Resolve all addresses of the FQDN and pick the first IPv4 one
                            final String ipv4 = networkUtil.resolveAllAddressesWithRetry(
                                            ovaNodeSpec.getDeploymentSpec().getFqdn()).stream()
                                    .filter(ipAddress -> IPAddressVersion.IPv4.equals(ipAddress.getIpAddressVersion()))
                                    .map(IPAddress::getIpAddress)
                                    .findFirst()
                                    .orElse(null);
                            // When the name resolves to no IPv4 address, the FQDN is kept as given
                            // rather than cleared.
                            if (StringUtils.isNotBlank(ipv4)) {
                                ovaNodeSpec.getDeploymentSpec().setFqdn(ipv4);
                            }
                        }
                    }
                }
            }
        }

        log.info("Component specifications prepared successfully");
        return Output.builder()
                .componentSpecs(componentSpecs)
                .build();
    }

    /**
     * Populate VCFA configSpec with size from component spec if not already set
     *
     * @param vcfaComponentSpec the VCFA component spec
     */
    private void populateConfigSpecSizeIfMissing(VspComponentSpec vcfaComponentSpec) {
        if (vcfaComponentSpec.getConfigSpec() == null) {
            // With no configSpec and no component size, configSpec stays null, which later makes
            // VCD Migrator extraction return null and take the default path.
            if (vcfaComponentSpec.getSize() != null) {
                Map<String, Object> newConfig = new HashMap<>();
                newConfig.put("size", vcfaComponentSpec.getSize());
                vcfaComponentSpec.setConfigSpec(newConfig);
            }
        } else if (vcfaComponentSpec.getConfigSpec().get("size") == null && vcfaComponentSpec.getSize() != null) {
            vcfaComponentSpec.getConfigSpec().put("size", vcfaComponentSpec.getSize());
        }
    }

    /**
     * Populate VCF cluster configSpec with size from configSpec/component spec if not already set
     *
     * @param vcfaComponentSpec the VCFA component spec
     */
    private void populateVcfClusterSizeIfMissing(VspComponentSpec vcfaComponentSpec) {
        // Size precedence for the cluster: an existing cluster size, then configSpec size, then
        // component size; if all are null the cluster size stays null.
        if (vcfaComponentSpec.getVspClusterSpec() != null && vcfaComponentSpec.getVspClusterSpec().getSize() == null) {
            Map<String, Object> configSpec = vcfaComponentSpec.getConfigSpec();
            if (nonNull(configSpec)) {
                VcfaConfigSpec vcfaConfig = null;
                // A configSpec that fails to convert is only logged, and the component size is
                // used as the fallback instead of failing the step.
                try {
                    vcfaConfig = MapToObjectUtil.convertToConfigSpec(configSpec, VcfaConfigSpec.class);
                } catch (Exception e) {
                    log.error("Failed to resolve VCFA config spec ", e);
                }
                if (nonNull(vcfaConfig) && vcfaConfig.getSize() != null) {
                    vcfaComponentSpec.getVspClusterSpec().setSize(vcfaConfig.getSize());
                } else if (vcfaComponentSpec.getSize() != null) {
                    vcfaComponentSpec.getVspClusterSpec().setSize(vcfaComponentSpec.getSize());
                }
            } else if (vcfaComponentSpec.getSize() != null) {
                vcfaComponentSpec.getVspClusterSpec().setSize(vcfaComponentSpec.getSize());
            }
        }
    }

    /**
     * Populate VCFA VSP cluster version with release version extracted from the full product version if not already set.
     *
     * @param vcfaComponentSpec the VCFA component spec
     */
    private void populateVcfaVspClusterVersion(VspComponentSpec vcfaComponentSpec) {
        final String vcfaVersion = vcfaComponentSpec.getVersion();
        if (StringUtils.isNotBlank(vcfaVersion)) {
            final VspClusterSpec vspClusterSpec = vcfaComponentSpec.getVspClusterSpec();
            // Only a blank cluster version is filled; a version the caller already set is kept.
            if (nonNull(vspClusterSpec) && StringUtils.isBlank(vspClusterSpec.getVersion())) {
                vspClusterSpec.setVersion(extractReleaseVersion(vcfaVersion));
                log.info("Setting VSP cluster short version to: {} inferred from VCFA version: {}",
                        vspClusterSpec.getVersion(), vcfaVersion);
            }
        }
    }

    /**
     * Extract the release version from the full product version.
     *
     * @param fullVersion the full product version string
     * @return the release version string, or null if fullVersion is blank
     */
    private String extractReleaseVersion(String fullVersion) {
        if (StringUtils.isBlank(fullVersion)) {
            return null;
        }
        // Delegates parsing to VMwareProductVersion; calling get() assumes toReleaseVersion
        // returns a value, so an unparseable version fails here rather than yielding null.
        return new VMwareProductVersion(fullVersion).toReleaseVersion().get();
    }

    @Override
    public String name() {
        return TASK_NAME;
    }

    /**
     * Build METRICS_STORE deployment spec from OPS_DATA_PLATFORM component spec.
     * Reuses the deployment type, SDDC LCM ID, size and VSP cluster spec of
     * OPS_DATA_PLATFORM with the METRICS_STORE component type.
     *
     * @param vodapComponentSpec - OPS_DATA_PLATFORM component spec.
     * @return METRICS_STORE component spec
     */
    private VspComponentSpec buildMetricsStoreComponentSpec(VspComponentSpec vodapComponentSpec) {
        // The version passed here may be null when the Ops Data Platform version is blank, since
        // extractReleaseVersion returns null for blank input.
        VspComponentSpec metricsStoreComponentSpec = new VspComponentSpec(
                vodapComponentSpec.getDeploymentType(),
                ComponentType.VCFMS_METRICS_STORE.name(),
                extractReleaseVersion(vodapComponentSpec.getVersion())
        );
        log.info("Using short version: {} for Metrics Store deployment, retrieved from Ops Data Platform full version: {}",
                metricsStoreComponentSpec.getVersion(), vodapComponentSpec.getVersion());
        // Reuse SDDC LCM ID from Ops Data Platform
        metricsStoreComponentSpec.setSddcLcmId(vodapComponentSpec.getSddcLcmId());

        Map<String, Object> vodapConfigSpecMap = vodapComponentSpec.getConfigSpec();
        // Unlike VCFA, a missing configSpec is fatal here because the metrics store size comes
        // only from it.
        if (vodapConfigSpecMap == null) {
            throw new IllegalArgumentException("Failed to build " + ComponentType.VCFMS_METRICS_STORE + " config spec, because "
                    + ComponentType.OPS_DATA_PLATFORM + " config spec is null.");
        }
        // The conversion is not wrapped, so a malformed Ops Data Platform configSpec aborts the
        // whole step.
        OpsDataPlatformConfigSpec vodapConfigSpec = MapToObjectUtil.convertToConfigSpec(vodapConfigSpecMap, OpsDataPlatformConfigSpec.class);

        MetricsStoreConfigSpec metricsStoreConfigSpec = new MetricsStoreConfigSpec();
        // Reuse size
        metricsStoreConfigSpec.setSize(vodapConfigSpec.getSize());

        metricsStoreComponentSpec.setConfigSpec(MapToObjectUtil.convertToMap(metricsStoreConfigSpec));

        // Reuse VSP cluster spec
        metricsStoreComponentSpec.setVspClusterSpec(vodapComponentSpec.getVspClusterSpec());

        return metricsStoreComponentSpec;
    }

    /**
     * Extracts VCD Migrator component spec from the VCFA component spec configSpec if present and removes it
     * from the VCFA component spec configSpec.
     * <p>
     * VCD Migrator spec is provided as part of the Day-0 installation payload if it is enabled.
     * It is not available as part of Day-N installation payloads.
     * </p>
     *
     * @param vcfaComponentSpec the VCFA component spec is part of the initial payload
     * @return the VSP component spec if found in the configSpec and removed from the configSpec, null otherwise
     */
    private VspComponentSpec removeVcdMigratorSpecFromVcfaConfig(VspComponentSpec vcfaComponentSpec) {
        if (vcfaComponentSpec == null || vcfaComponentSpec.getConfigSpec() == null) {
            return null;
        }

        Map<String, Object> configSpec = vcfaComponentSpec.getConfigSpec();
        String vcdMigratorKey = ComponentType.VCD_MIGRATOR.name();
        Object vcdMigratorObj = configSpec.get(vcdMigratorKey);

        // VCD Migrator spec not found - this is Day-N deployment scenario
        if (vcdMigratorObj == null) {
            log.debug("VCD Migrator spec not found in VCFA config (Day-N deployment scenario)");
            return null;
        }

        VspComponentSpec vcdMigratorSpec = null;

        // Handle different formats: already VspComponentSpec or Map
        if (vcdMigratorObj instanceof VspComponentSpec) {
            log.debug("Found VCD Migrator spec in VCFA config (already typed)");
            vcdMigratorSpec = (VspComponentSpec) vcdMigratorObj;
        } else if (vcdMigratorObj instanceof Map) {
            try {
                // A fresh ObjectMapper uses default settings, so unknown properties in the map
                // make convertValue fail and the step throw.
                ObjectMapper objectMapper = new ObjectMapper();
                log.debug("Found VCD Migrator spec in VCFA config as Map, converting to VspComponentSpec");
                vcdMigratorSpec = objectMapper.convertValue(vcdMigratorObj, VspComponentSpec.class);
                log.info("Successfully converted VCD Migrator spec from Map to VspComponentSpec");
            } catch (Exception e) {
                String errorMsg = String.format("Failed to convert VCD Migrator spec from Map to VspComponentSpec for VCFA component: %s",
                        vcfaComponentSpec.getComponentType());
                log.error(errorMsg, e);
                throw new IllegalArgumentException(errorMsg, e);
            }
        } else {
            // Invalid type - throw exception
            String errorMsg = String.format("VCD Migrator spec found in VCFA config but has unexpected type: %s. Expected VspComponentSpec or Map.",
                    vcdMigratorObj.getClass().getName());
            log.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

        // Remove VCD Migrator spec from VCFA configSpec after successful extraction
        if (vcdMigratorSpec != null) {
            // Removal happens only after a successful conversion, so on failure the configSpec is
            // left unchanged when the exception propagates.
            configSpec.remove(vcdMigratorKey);
            log.info("Removed VCD Migrator spec from VCFA configSpec after extraction (Day-0 deployment)");
        }

        return vcdMigratorSpec;
    }

    /**
     * Builds a default VCD Migrator component spec for Day-N VCFA deployments whereas VCD Migrator
     * spec would not be provided as part of the Day-N installation payload.
     * <p>
     * For Day-N deployments, VCFA is deployed/bootstrapped first, and then VCD_MIGRATOR is added
     * separately in its own namespace. The configSpec only contains the default size.
     * </p>
     *
     * @param vcfaComponentSpec the VCFA component spec to extract SDDC LCM ID from
     * @return the VSP component spec for VCD_MIGRATOR with the default size in its configSpec
     * @throws IllegalArgumentException if VCFA component spec is null or missing required fields
     */
    private VspComponentSpec buildVcdMigratorComponentSpec(VspComponentSpec vcfaComponentSpec) {
        // Validate input
        PluginUtils.checkNullParam(vcfaComponentSpec, "VCFA component spec");
        PluginUtils.checkNullParam(vcfaComponentSpec.getDeploymentType(), "VCFA deployment type");

        final String vcfaVersion = vcfaComponentSpec.getVersion();
        if (StringUtils.isBlank(vcfaVersion)) {
            throw new IllegalArgumentException("VCFA version cannot be null or empty for VCD Migrator spec generation");
        }

        final String releaseVersion = extractReleaseVersion(vcfaVersion);
        // Guards against a release version that comes out blank even though the full version was
        // present.
        if (StringUtils.isBlank(releaseVersion)) {
            throw new IllegalArgumentException(String.format("Failed to extract release version from VCFA version: %s", vcfaVersion));
        }
        VspComponentSpec vcdMigratorComponentSpec = new VspComponentSpec(
                vcfaComponentSpec.getDeploymentType(),
                ComponentType.VCD_MIGRATOR.name(),
                releaseVersion
        );
        log.info("Using short version: {} for VCD_MIGRATOR ComponentSpec deployment, retrieved from VCFA full version: {}",
                vcdMigratorComponentSpec.getVersion(), vcfaVersion);
        // Reuse SDDC LCM ID from VCFA component spec
        vcdMigratorComponentSpec.setSddcLcmId(vcfaComponentSpec.getSddcLcmId());
        // Set componentNamespace that is used by the cross-namespace deployment
        vcdMigratorComponentSpec.setComponentNamespace(ComponentType.VCD_MIGRATOR.name().replace('_', '-').toLowerCase());
        // Set configSpec with the default size
        vcdMigratorComponentSpec.setConfigSpec(Map.of("size", vcdMigratorDefaultSize));
        log.debug("Built VCD Migrator component spec with size: {}", vcdMigratorDefaultSize);

        return vcdMigratorComponentSpec;
    }

}
