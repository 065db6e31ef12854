package com.elberen.vcf.lcm.fleet.build.util;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.api.model.OpsLogsConfigSpec;
import com.elberen.vcf.lcm.build.api.model.OpsLogsConfigSpecIngress;
import com.elberen.vcf.lcm.build.api.model.OpsLogsConfigSpecIngressComponent;
import com.elberen.vcf.lcm.build.api.model.OpsLogsConfigSpecMigrationSpec;
import com.elberen.vcf.lcm.build.api.model.VcfaConfigSpec;
import com.elberen.vcf.lcm.build.api.model.VcfaConfigSpecIngress;
import com.elberen.vcf.lcm.build.api.model.VcfaConfigSpecIngressVcfa;
import com.elberen.vcf.lcm.build.api.model.VcfaConfigSpecIngressVcfaVips;
import com.elberen.vcf.lcm.build.api.model.VidbConfigSpec;
import com.elberen.vcf.lcm.build.api.model.VidbConfigSpecIngress;
import com.elberen.vcf.lcm.build.api.model.VidbConfigSpecIngressVidb;
import com.elberen.vcf.lcm.build.api.model.VidbConfigSpecIngressVidbVips;
import com.elberen.vcf.lcm.build.common.util.MapToObjectUtil;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

/**
 * Utility class for handling ComponentSpec operations.
 * Provides static methods to work with different types of component specifications
 * and extract common properties from them.
 */
@UtilityClass
@Slf4j
public class ComponentSpecUtil {

    /**
     * Extracts the SDDC LCM ID from any ComponentSpec type using pattern matching.
     * Works with OvaComponentSpec, VspComponentSpec, VspClusterSpec and ComponentImportSpec.
     * 
     * @param spec the component spec to extract from
     * @return the SDDC LCM ID, or null if not available
     */
    public static UUID getSddcLcmId(final ComponentSpec spec) {
        // The instanceof chain is the only dispatch; a new ComponentSpec subtype falls through to
        // null until a branch is added here.
        if (spec instanceof OvaComponentSpec ovaComponentSpec) {
            return ovaComponentSpec.getSddcLcmId();
        } else if (spec instanceof VspComponentSpec vspComponentSpec) {
            return vspComponentSpec.getSddcLcmId();
        } else if (spec instanceof VspClusterSpec vspClusterSpec) {
            return vspClusterSpec.getSddcLcmId();
        } else if (spec instanceof ComponentImportSpec componentImportSpec) {
            return componentImportSpec.getSddcLcmId();
        }
        // Callers must handle null, which also results when spec itself is null, since instanceof
        // is false for null.
        return null; // Unknown spec type
    }

    /**
     * Extracts the component type from any ComponentSpec type using pattern matching.
     * Works with OvaComponentSpec, VspComponentSpec, and ComponentImportSpec.
     * 
     * @param spec the component spec to extract from
     * @return the component type, or null if not available
     */
    public static String getComponentType(final ComponentSpec spec) {
        // VspClusterSpec is deliberately absent, so a cluster spec yields null even though
        // getSddcLcmId supports it.
        if (spec instanceof OvaComponentSpec ovaComponentSpec) {
            return ovaComponentSpec.getComponentType();
        } else if (spec instanceof VspComponentSpec vspComponentSpec) {
            return vspComponentSpec.getComponentType();
        } else if (spec instanceof ComponentImportSpec componentImportSpec) {
            return componentImportSpec.getComponentType();
        }
        return null; // Unknown spec type or VspClusterSpec (doesn't have componentType)
    }


    /**
     * Extracts Migration Spec from the given VspComponentSpec. This is only
     * valid in case of OPS Logs component spec.
     * @param vspComponentSpec of type {@link VspComponentSpec}.
     * @return migrationSpec of type {@link OpsLogsConfigSpecMigrationSpec}
     * in case of successful extraction and null otherwise.
     */
    public static OpsLogsConfigSpecMigrationSpec getMigrationSpec(final VspComponentSpec vspComponentSpec) {
        // Only IllegalArgumentException is caught, which is what ObjectMapper.convertValue throws
        // when the map does not fit the target model; other runtime errors still propagate.
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            // A config spec of another component type may still convert if its fields are
            // compatible, so a non-null result does not prove the spec belongs to OPS Logs.
            final OpsLogsConfigSpec opsLogsConfigSpec = objectMapper.convertValue(vspComponentSpec.getConfigSpec(),
                    OpsLogsConfigSpec.class);
            // A missing config or a config without migrationSpec both map to null, the same as a
            // failed conversion.
            if (opsLogsConfigSpec == null || opsLogsConfigSpec.getMigrationSpec() == null) {
                return null;
            }
            return opsLogsConfigSpec.getMigrationSpec();
        } catch (final IllegalArgumentException e) {
            log.warn("Unable to convert OPS Logs config spec to the expected model. Ignoring: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Extracts all of the IPv4 VIPs from the given VSP component spec. Works with the following components:
     * <ul>
     *     <li>VIDB</li>
     *     <li>Ops-Logs</li>
     *     <li>VCFA</li>
     * </ul>
     * For other component types, this will return an empty list.
     * @param vspComponentSpec of type {@link VspComponentSpec} for which IPv4 VIPs should be extracted.
     * @return list of all IPv4 VIPs. If nothing can be extracted or the component is not supported, this will return
     *          an empty list.
     */
    public static List<String> extractVspComponentIpv4Vips(final VspComponentSpec vspComponentSpec) {
        // Only IPv4 is requested here, so VIDB and VCFA, which reject IPv6, always take their
        // extraction path.
        return extractVips(vspComponentSpec.getComponentType(), 
                           vspComponentSpec.getConfigSpec(), 
                           IPAddressVersion.IPv4);
    }

    /**
     * Extracts the VIPs for a component type for a given IP version. See {@link #extractVspComponentIpv4Vips}
     * for the supported types.
     * @param componentType of the target component
     * @param componentConfig config spec of the target component
     * @param ipVersion either IPv4 or IPv6
     * @return all of the corresponding VIPs of the target component. If nothing was found via extraction or the
     *          target component does not exist, this will return an empty list.
     */
    private static List<String> extractVips(final String componentType,
                                            final Map<String, Object> componentConfig, 
                                            final IPAddressVersion ipVersion) {
        // Every failure, including conversion errors and a null component type, is logged and
        // turned into an empty list so callers never see an exception.
        try {
            // Matching is case-insensitive against ComponentType values; an unrecognised or null
            // type skips every branch and returns an empty list.
            if (ComponentType.VIDB.getValue().equalsIgnoreCase(componentType)) {
                return extractVidbVips(componentConfig, ipVersion);
            } else if (ComponentType.OPS_LOGS.getValue().equalsIgnoreCase(componentType)) {
                return extractOpsLogsVips(componentConfig, ipVersion);
            } else if (ComponentType.VCFA.getValue().equalsIgnoreCase(componentType)) {
                return extractVcfaVips(componentConfig, ipVersion);
            }
        } catch (final Exception e) {
            log.warn("Failed to extract {} VIPs from {} config: {}", ipVersion, componentType, e.getMessage(), e);
        }
        return List.of();
    }

    /**
     * Extracts the VIDB IPv4 VIPs from the given config spec
     * @param componentConfig config spec for a VIDB component
     * @param ipVersion either IPv4 or IPv6
     * @return IPv4 VIPs for the VIDB components or an empty list if none was found. The IPv6 version will
     *          always return an empty list.
     */
    public static List<String> extractVidbVips(final Map<String, Object> componentConfig,
                                               final IPAddressVersion ipVersion) {
        // Any version other than IPv4, including null, returns an empty list before the config is
        // parsed.
        if (!IPAddressVersion.IPv4.equals(ipVersion)) {
            // IPv6 is not supported for VIDB
            return List.of();
        }
        // Each map step stops at the first missing level of ingress, vidb, vips or ipv4, so a
        // partial config yields an empty list rather than a NullPointerException.
        return Optional.ofNullable(MapToObjectUtil.convertToConfigSpec(componentConfig, VidbConfigSpec.class))
                       .map(VidbConfigSpec::getIngress)
                       .map(VidbConfigSpecIngress::getVidb)
                       .map(VidbConfigSpecIngressVidb::getVips)
                       .map(VidbConfigSpecIngressVidbVips::getIpv4)
                       .orElse(List.of());
    }

    /**
     * Extracts the VCFA IPv4 VIPs from the given config spec
     * @param componentConfig config spec for a VCFA component
     * @param ipVersion either IPv4 or IPv6
     * @return IPv4 VIPs for the VCFA components or an empty list if none was found. The IPv6 version will
     *          always return an empty list.
     */
    public static List<String> extractVcfaVips(final Map<String, Object> componentConfig,
                                         final IPAddressVersion ipVersion) {
        // Any version other than IPv4, including null, returns an empty list before the config is
        // parsed.
        if (!IPAddressVersion.IPv4.equals(ipVersion)) {
            // IPv6 is not supported for VCFA
            return List.of();
        }
        // Missing ingress, vcfa, vips or ipv4 at any level yields an empty list.
        return Optional.ofNullable(MapToObjectUtil.convertToConfigSpec(componentConfig, VcfaConfigSpec.class))
                       .map(VcfaConfigSpec::getIngress)
                       .map(VcfaConfigSpecIngress::getVcfa)
                       .map(VcfaConfigSpecIngressVcfa::getVips)
                       .map(VcfaConfigSpecIngressVcfaVips::getIpv4)
                       .orElse(List.of());
    }

    /**
     * Extracts the Ops-Logs VIPs of the ingress component from the given config spec.
     * @param componentConfig config spec for a OPS Logs component
     * @param ipVersion either IPv4 or IPv6
     * @return IPv4 or IPv6 VIPs of the ingress component, depending on the given version, or an empty list if
     *          none was found.
     */
    public static List<String> extractOpsLogsVips (final Map<String, Object> componentConfig,
                                                   final IPAddressVersion ipVersion) {
        // Unlike VIDB and VCFA, both address families are supported; any version not equal to
        // IPv4, including null, selects the IPv6 list.
        return Optional.ofNullable(MapToObjectUtil.convertToConfigSpec(componentConfig,
                                                                       OpsLogsConfigSpec.class))
                       .map(OpsLogsConfigSpec::getIngress)
                       .map(OpsLogsConfigSpecIngress::getComponent)
                       .map(OpsLogsConfigSpecIngressComponent::getVips)
                       .map(vips -> IPAddressVersion.IPv4.equals(ipVersion) ? vips.getIpv4() : vips.getIpv6())
                       .orElse(List.of());
    }
}
