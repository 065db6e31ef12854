/*
 * Checks two network rules for components hosted on a VSP cluster. First, an OPS_LOGS or VIDB
 * component must sit in the IPv4 network of its SDDC LCM's management VSP cluster. The check finds
 * that cluster's config, then tests each IPv4 VIP from the component's config spec, or, when no
 * VIPs are found, the address its FQDN resolves to. Each problem becomes one Validation with the
 * VSP_COMPONENT_NETWORK_CONNECTIVITY code. Second, a given IP address must not fall inside any VSP
 * cluster's IPv4 or IPv6 pool, and the first pool that holds it is reported.
 */
package com.elberen.vcf.lcm.fleet.build.validators;

import static com.elberen.vcf.lcm.fleet.build.api.model.ValidationSeverity.ERROR;
import static com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion.IPv4;
import static com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion.IPv6;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.Validation;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationErrorCode;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationSeverity;
import com.elberen.vcf.lcm.fleet.build.api.model.VspCluster;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterConfig;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.util.ComponentSpecUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddress;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.IPAddressVersion;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.IpRangeUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.NetworkUtil;

import java.util.ArrayList;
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
import org.springframework.stereotype.Component;

/**
 * Spring bean; Lombok's generated constructor takes the four final collaborator fields in
 * declaration order, so reordering them changes the constructor signature.
 */
@Component
@Slf4j
@RequiredArgsConstructor
public class ComponentNetworkingValidator {

    /**
     * Argument names paired with values when building localizable messages below; renaming one
     * changes the key the message receives.
     */
    static final String IP_VERSION_KEY = "ipVersion";
    static final String FQDN_KEY = "fqdn";
    static final String IP_ADDRESS_KEY = "ipAddress";
    static final String GATEWAY_KEY = "gateway";
    static final String PREFIX_KEY = "prefix";
    static final String COMPONENT_TYPE_KEY = "componentType";

    /**
     * Public argument name under which the caught exception's message is passed to the generic
     * validation-failed message.
     */
    public static final String ERROR_MSG_KEY = "error";

    /**
     * Repository used to pick the SDDC LCM (falling back to the primary one) and to find its
     * management VSP cluster.
     */
    private final SddcLcmRepoWrapper sddcLcmRepo;
    private final ComponentRepoWrapper componentRepo;
    private final NetworkUtil networkUtil;
    private final IpRangeUtil ipRangeUtil;

    // Component types for which network connectivity to the VSP network is validated
    private static final Set<String> APPLICABLE_COMPONENTS =
            Set.of(ComponentType.OPS_LOGS.getValue(), ComponentType.VIDB.getValue());

    /**
     * Returns an empty list when the component type is not OPS_LOGS or VIDB, or when no management
     * VSP config is found. Otherwise it returns the findings of exactly one strategy: the VIP
     * check when IPv4 VIPs can be extracted, else the FQDN check. Exceptions from the lookup chain
     * below are not caught here and reach the caller.
     */
    public List<Validation> validateNetworkConnectivityForVspComponent(final VspComponentSpec vspComponentSpec) {
        log.debug("Validating network connectivity for vsp component: {}", vspComponentSpec);

        var validations = new ArrayList<Validation>();

        // Skip validation for components not in whitelist
        if (!APPLICABLE_COMPONENTS.contains(vspComponentSpec.getComponentType())) {
            log.debug("Skipping subnet validation for component {}", vspComponentSpec.getComponentType());
            return validations;
        }

        // A spec without an SDDC LCM id is checked against the primary SDDC LCM, whose id comes
        // from the repository only in that case because orElseGet is lazy.
        var sddcLcmId = Optional.ofNullable(vspComponentSpec.getSddcLcmId())
                .orElseGet(sddcLcmRepo::findPrimaryId);

        // The cluster id string is parsed with UUID.fromString, which throws on a malformed id. If
        // the repository yields null for the config, Optional.map turns it into an empty Optional.
        // A config of another class makes the cast throw ClassCastException.
        Optional<VspClusterConfig> vspClusterConfigOptional = sddcLcmRepo
                .findManagementVspClusterForSddcLcm(sddcLcmId)
                .map(VspCluster::getId)
                .map(UUID::fromString)
                .map(componentRepo::findComponentConfigByComponentId)
                .map(VspClusterConfig.class::cast);

        // A missing management VSP config is treated as nothing to check, so the caller gets no
        // finding rather than an error.
        if (vspClusterConfigOptional.isEmpty()) {
            log.warn("Failed to find config of management VSP of sddcLcm {}, skipping check", sddcLcmId);
            return validations;
        }
        VspClusterConfig vspClusterConfig = vspClusterConfigOptional.get();

        // Check if component has VIPs configured
        Map<String, Object> componentConfig = vspComponentSpec.getConfigSpec();
        // Both a null and an empty config spec skip VIP extraction and go straight to the FQDN
        // check.
        if (componentConfig == null || componentConfig.isEmpty()) {
            log.warn("Component {} has no config spec, falling back to FQDN validation",
                    vspComponentSpec.getComponentType());
            return validateFqdn(vspClusterConfig, vspComponentSpec.getFqdn());
        }

        // Check for IPv4 VIPs
        List<String> ipv4Vips = extractVips(vspComponentSpec.getComponentType(),
                componentConfig, IPv4);

        // Only IPv4 VIPs are looked up; once at least one is found the FQDN is not checked at all,
        // and each VIP is validated separately.
        if (CollectionUtils.isNotEmpty(ipv4Vips)) {
            log.info("{} component has {} IPv4 VIPs configured, validating VIPs instead of FQDN",
                    vspComponentSpec.getComponentType(), ipv4Vips.size());
            return validateVips(vspClusterConfig, vspComponentSpec.getComponentType(), ipv4Vips);
        }

        // Fallback to FQDN validation
        log.info("{} component has no VIPs configured, falling back to FQDN validation",
                vspComponentSpec.getComponentType());
        return validateFqdn(vspClusterConfig, vspComponentSpec.getFqdn());
    }

    /**
     * Extract VIPs from component config based on component type and IP version
     */
    private List<String> extractVips(String componentType, Map<String, Object> componentConfig,
                                     IPAddressVersion ipVersion) {
        // Any exception from the extraction helpers is logged and swallowed, which yields an empty
        // list and so makes the caller fall back to the FQDN check. Types other than VIDB and
        // OPS_LOGS also yield an empty list.
        try {
            if (ComponentType.VIDB.getValue().equals(componentType)) {
                return ComponentSpecUtil.extractVidbVips(componentConfig, ipVersion);
            } else if (ComponentType.OPS_LOGS.getValue().equals(componentType)) {
                return ComponentSpecUtil.extractOpsLogsVips(componentConfig, ipVersion);
            }
        } catch (Exception e) {
            log.warn("Failed to extract {} VIPs from {} config: {}",
                    ipVersion, componentType, e.getMessage(), e);
        }
        return List.of();
    }

    /**
     * Validate each VIP is in the VSP network subnet
     */
    private List<Validation> validateVips(VspClusterConfig vspClusterConfig,
                                          String componentType, List<String> ipv4Vips) {
        // Every VIP is tested against the cluster's IPv4 gateway and prefix; only failures are
        // kept, so two bad VIPs out of three give a list of two. If the gateway or prefix is
        // blank, every test is skipped and the list is empty.
        return ipv4Vips.stream()
                .map(vip -> validateVipInNetwork(vip,
                        vspClusterConfig.getGateway(), vspClusterConfig.getPrefix(),
                        IPv4, ERROR, componentType))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * Produces at most one Validation, from resolving the FQDN to IPv4 and testing it against the
     * cluster's IPv4 gateway and prefix.
     */
    private List<Validation> validateFqdn(final VspClusterConfig vspClusterConfig, final String fqdn) {

        final var validations = new ArrayList<Validation>();
        final var ipv4Gateway = vspClusterConfig.getGateway();
        final var ipv4Prefix = vspClusterConfig.getPrefix();
        final var ipv6Gateway = vspClusterConfig.getIpv6Gateway();
        final var ipv6Prefix = vspClusterConfig.getIpv6Prefix();

        log.debug("Component fqdn: {}, VSP: ipv4Gateway {}, ipv4Prefix {}, ipv6Gateway {}, ipv6Prefix {}",
                fqdn, ipv4Gateway, ipv4Prefix, ipv6Gateway, ipv6Prefix);

        // The ERROR severity passed here is copied into whichever Validation the helper builds.
        validateFqdnInNetwork(fqdn, ipv4Gateway, ipv4Prefix, IPv4, ERROR).ifPresent(validations::add);

        return validations;
    }

    private Optional<Validation> validateVipInNetwork(final String vipAddress, final String gateway, final String prefix,
                                                      final IPAddressVersion ipVersion, final ValidationSeverity severity,
                                                      final String componentType) {
        // A blank gateway or prefix (null, empty or whitespace only) means the subnet is unknown,
        // so the VIP passes without any finding.
        if (StringUtils.isBlank(gateway) || StringUtils.isBlank(prefix)) {
            // No gateway or prefix to validate this subnet
            return Optional.empty();
        }

        try {
            // Membership is decided by NetworkUtil from the gateway and prefix; any exception it
            // throws is caught below and turned into a finding instead of propagating.
            final var isInSubnet = networkUtil.isIpInSubnet(vipAddress, gateway, prefix, ipVersion);
            if (!isInSubnet) {
                log.error("{} VIP {} ({}) is not in the VSP network {}/{}",
                        componentType, vipAddress, ipVersion, gateway, prefix);

                // The message carries the component type, VIP, gateway, prefix and IP version name
                // so the user sees which address missed which network.
                return Optional.of(Validation.builder()
                        .message(ValidationUtil.buildLocalizableMessage(
                                LocalizableMessageKey.VCF_COMPONENT_VIP_NOT_IN_VSP_NETWORK,
                                COMPONENT_TYPE_KEY, componentType,
                                IP_ADDRESS_KEY, vipAddress,
                                GATEWAY_KEY, gateway,
                                PREFIX_KEY, prefix,
                                IP_VERSION_KEY, ipVersion.name()))
                        .severity(severity)
                        .errorCode(ValidationErrorCode.VSP_COMPONENT_NETWORK_CONNECTIVITY)
                        .build());
            }

            log.debug("{} VIP {} is successfully in {} subnet {}/{}",
                    componentType, vipAddress, ipVersion, gateway, prefix);
            return Optional.empty();

        } catch (Exception e) {
            // Besides logging, the failure is reported to the user so a malformed VIP or network
            // value still blocks the caller.
            log.error("Failed to validate {} subnet for {} VIP {}: {}",
                    ipVersion, componentType, vipAddress, e.getMessage(), e);

            // The shared failure message takes an fqdn argument; for a VIP it receives the
            // component type followed by " VIP" in that slot.
            return Optional.of(Validation.builder()
                    .message(ValidationUtil.buildLocalizableMessage(
                            LocalizableMessageKey.VCF_COMPONENT_NETWORK_VALIDATION_FAILED,
                            FQDN_KEY, componentType + " VIP",
                            ERROR_MSG_KEY, e.getMessage()))
                    .severity(severity)
                    .errorCode(ValidationErrorCode.VSP_COMPONENT_NETWORK_CONNECTIVITY)
                    .build());
        }
    }

    /**
     * Same contract as the VIP check, but the address is first obtained by resolving the FQDN for
     * the requested IP version.
     */
    private Optional<Validation> validateFqdnInNetwork(final String fqdn, final String gateway, final String prefix,
                                                       final IPAddressVersion ipVersion, final ValidationSeverity severity) {
        // As in the VIP check, a blank gateway or prefix skips the test and reports nothing.
        if (StringUtils.isBlank(gateway) || StringUtils.isBlank(prefix)) {
            // No gateway or prefix to validate this subnet
            return Optional.empty();
        }

        try {
            // An empty result means the FQDN has no address of this version and is reported as its
            // own finding, distinct from being outside the subnet.
            final var ipOptional = networkUtil.resolveFqdnToIp(fqdn, ipVersion);
            if (ipOptional.isEmpty()) {
                return Optional.of(Validation.builder()
                        .message(ValidationUtil.buildLocalizableMessage(
                                LocalizableMessageKey.VCF_COMPONENT_FQDN_NO_IP_RESOLUTION,
                                FQDN_KEY, fqdn,
                                IP_VERSION_KEY, ipVersion.name()))
                        .severity(severity)
                        .errorCode(ValidationErrorCode.VSP_COMPONENT_NETWORK_CONNECTIVITY)
                        .build());
            }
            // Safe to unwrap here because the empty case has already returned.
            final var ipAddress = ipOptional.get();

            // Resolution succeeded; the resolved address now goes through the same subnet test the
            // VIP path uses.
            final var isInSubnet = networkUtil.isIpInSubnet(ipAddress, gateway, prefix, ipVersion);
            if (!isInSubnet) {
                // Logged at warn, while the VIP path logs the same kind of miss at error; both
                // still return a Validation with the severity passed in.
                log.warn("Component FQDN {} resolves to {} which isn't an {} address in the VSP network {}/{}",
                        fqdn, ipAddress, ipVersion, gateway, prefix);

                return Optional.of(Validation.builder()
                        .message(ValidationUtil.buildLocalizableMessage(
                                LocalizableMessageKey.VCF_COMPONENT_IP_NOT_IN_VSP_NETWORK,
                                FQDN_KEY, fqdn,
                                IP_ADDRESS_KEY, ipAddress,
                                GATEWAY_KEY, gateway,
                                PREFIX_KEY, prefix,
                                IP_VERSION_KEY, ipVersion.name()))
                        .severity(severity)
                        .errorCode(ValidationErrorCode.VSP_COMPONENT_NETWORK_CONNECTIVITY)
                        .build());
            }

            // Success path returns no finding; only the debug log records the resolved address.
            log.debug("Component FQDN {} successfully resolves to {} {} address in subnet {}/{}",
                    fqdn, ipVersion, ipAddress, gateway, prefix);
            return Optional.empty();

        } catch (Exception e) {
            // Covers exceptions from both resolution and the subnet test, reporting the FQDN
            // together with the exception message.
            log.error("Failed to validate {} subnet for FQDN {}: {}",
                    ipVersion, fqdn, e.getMessage(), e);

            return Optional.of(Validation.builder()
                    .message(ValidationUtil.buildLocalizableMessage(
                            LocalizableMessageKey.VCF_COMPONENT_NETWORK_VALIDATION_FAILED,
                            FQDN_KEY, fqdn,
                            ERROR_MSG_KEY, e.getMessage()))
                    .severity(severity)
                    .errorCode(ValidationErrorCode.VSP_COMPONENT_NETWORK_CONNECTIVITY)
                    .build());
        }
    }

    /**
     * Validates that the given IP address is not within the IP pool range of any VSP component.
     *
     * @param ipAddress the IP address to validate
     * @return an Optional containing a Validation if the IP is in use, empty otherwise
     */
    public Optional<Validation> validateIpAddressNotInVspIpPool(IPAddress ipAddress) {
        // Queries every VSP component, not only the management cluster, so the address is checked
        // against all VSP pools known to the repository.
        Components components = componentRepo.queryComponents(ComponentsQuery.builder()
                .componentTypes(Set.of(ComponentType.VSP))
                .build());
        
        // A null or empty component list skips the loop and leads to an empty result.
        if (CollectionUtils.isNotEmpty(components.getComponents())) {
            for (com.elberen.vcf.lcm.fleet.build.api.model.Component component : components.getComponents()) {
                ComponentConfig config = componentRepo.findComponentConfigByComponentId(component.getId());
                // Pattern matching rejects null and configs of any other class, so such components
                // are silently skipped.
                if (config instanceof VspClusterConfig vspClusterConfig) {
                    List<String> ipv4Pool = vspClusterConfig.getIpv4Pool();
                    List<String> ipv6Pool = vspClusterConfig.getIpv6Pool();

                    // The address is only compared with the pool of its own version; an IPv4
                    // address against a cluster with an empty IPv4 pool skips that cluster, and
                    // the else branch does not apply because its version test fails.
                    if (IPv4.equals(ipAddress.getIpAddressVersion()) && CollectionUtils.isNotEmpty(ipv4Pool)) {
                        if (ipRangeUtil.isIpInPool(ipAddress.getIpAddress(), ipv4Pool, true)) {
                            // Returns on the first hit, so when two clusters' pools both hold the
                            // address only the one met first in query order is reported. The pool
                            // entries are joined with ", ", so a pool of "A" and "B" appears as
                            // "A, B".
                            return Optional.of(Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_IP_IN_VSP_POOL,
                                            "ip", ipAddress.getIpAddress(),
                                            "vspType", ComponentType.VSP.name(),
                                            "vspFqdn", component.getFqdn(),
                                            "ipPool", String.join(", ", ipv4Pool)))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.IP_IN_USE)
                                    .build());
                        }
                    } else if (IPv6.equals(ipAddress.getIpAddressVersion()) && CollectionUtils.isNotEmpty(ipv6Pool)) {
                        // The IPv6 pool check mirrors the IPv4 one, passing false instead of true
                        // as the third argument to isIpInPool.
                        if (ipRangeUtil.isIpInPool(ipAddress.getIpAddress(), ipv6Pool, false)) {
                            return Optional.of(Validation.builder()
                                    .message(ValidationUtil.buildLocalizableMessage(
                                            LocalizableMessageKey.VCF_IP_IN_VSP_POOL,
                                            "ip", ipAddress.getIpAddress(),
                                            "vspType", ComponentType.VSP.name(),
                                            "vspFqdn", component.getFqdn(),
                                            "ipPool", String.join(", ", ipv6Pool)))
                                    .severity(ValidationSeverity.ERROR)
                                    .errorCode(ValidationErrorCode.IP_IN_USE)
                                    .build());
                        }
                    }
                }
            }
        }
        
        // Reached when there are no VSP components, none has a VSP cluster config with a pool of
        // the matching version, or no pool contains the address.
        return Optional.empty();
    }
}
